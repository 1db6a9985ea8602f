// Stand-in for cwac-camera's PictureTransaction: one picture request and the host it is for.
package com.commonsware.cwac.camera;

public class PictureTransaction {

    private final CameraHost host;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public CameraHost getHost() {
        return host;
    }
}
