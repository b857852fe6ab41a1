// Stand-in for CommonResult of the maker's shared library com.branovik.base: a controller's JSON reply.
package com.branovik.base.model;

public class CommonResult<T> {

    private final boolean success;

    private final String message;

    private CommonResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static <T> CommonResult<T> ok() {
        return new CommonResult<>(true, "ok");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
