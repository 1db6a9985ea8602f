package com.brivivel.android.app.rpc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One JSON-RPC call: a method name and its positional params. The client numbers it when sent.
 */
public class RpcRequest {

    final String method;
    final List<Object> params;

    public RpcRequest(String method, Object... params) {
        this(method, Arrays.asList(params));
    }

    /**
     * The list items become the params themselves, not one list param.
     */
    public RpcRequest(String method, List<?> params) {
        this.method = method;
        this.params = new ArrayList<>(params);
    }

    @Override
    public String toString() {
        return method + params;
    }
}
