package com.brivivel.android.app.rpc;

/**
 * The error a JSON-RPC reply carries instead of a result.
 */
public class JsonRpcException extends Exception {

    public final RpcError mRpcError;

    public JsonRpcException(RpcError rpcError) {
        super(rpcError.message);
        mRpcError = rpcError;
    }

    public static class RpcError {
        public String message;
    }
}
