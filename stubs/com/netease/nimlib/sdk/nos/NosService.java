// Stand-in for the IM service SDK's file storage (the real service is not rebuilt here): a file is
// "uploaded" in place and its url is the local file's URI; a missing file fails with code 404.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ResultFuture;

import java.io.File;

public class NosService {

    public AbortableFuture<String> upload(File file, String mimeType) {
        if (file == null || !file.isFile()) {
            return new ResultFuture<>(404, null);
        }
        return new ResultFuture<>(200, file.toURI().toString());
    }
}
