/*
 * Abstract OkHttp callback that a subclass must bind to a concrete T. At construction it reads the
 * subclass's generic superclass and stores the normalized T in mType. Its five hooks cover a
 * pre-request step, a server-reported error, a token problem, a transport failure and success with
 * a T.
 */
package com.drareza.common.http;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCallback<T> {
    /**
     * Resolved once, in the constructor, and never reassigned in this class.
     */
    public Type mType;

    public BaseCallback() {
        // getClass() is the runtime class, so only that class's direct superclass is inspected. A
        // class two levels below BaseCallback whose parent is non-generic therefore throws.
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * A raw superclass, such as a class declared "extends BaseCallback" with no type argument,
     * throws. An anonymous new BaseCallback<List<Document>>(){} yields List<Document>.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Takes the first type argument and normalizes it with Gson's canonicalize.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * 在所有网络之前执行，如果感觉不需要的话实现函数即可
     *
     */
    public abstract void onRequestBefore();

    /**
     * 错误的回调,请求之后，官方返回错误的时候的回调
     *
     * @param response
     * @param error
     *            错误码
     * @param e
     *            Exception
     */
    public abstract void onError(Response response, int error, Exception e);

    /**
     * Token的问题回调
     *
     * @param response
     * @param errorCode
     */
    public abstract void onTokenProblem(Response response, int errorCode);

    /**
     * 网络请求失败回调
     *
     * @param request
     * @param e
     */
    public abstract void onFailure(Request request, Exception e);

    /**
     * 业务正常执行完毕
     *
     * @param response
     * @param t
     */
    public abstract void onSuccess(Response response, T t);
}
