package com.drareza.base;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

public class JsBridge {

    private static final String TAG = "JsBridge";
    private static final String PROTOCOL_NAME = "sxbb_js";
    /**
     * Set once in the constructor and used by every dispatch.
     */
    private JsBridgeInterface mInterface;

    public JsBridge(JsBridgeInterface mInterface) {
        this.mInterface = mInterface;
    }

    /**
     * 处理协议，是否拦截
     *
     * @param url url
     * @return 是否拦截
     */
    public boolean handleUrl(String url) {
        Log.i(TAG, "handleUrl: " + url);
        // The marker may appear anywhere in the URL, not only as its scheme; any match is
        // intercepted, and true is returned even when the dispatch below throws.
        if (url.contains(PROTOCOL_NAME)) {
            String urlstr = getJsProtocolUrl(url);
            Log.i(TAG, "handleUrl: " + urlstr);
            try {
                //把不构成转义序列的 % 转成 %25，避免解码出错
                String reg = "%(?![0-9a-fA-F]{2})";
                // For example "50%off" becomes "50%25off" and decodes back to "50%off", while
                // "%20" is left alone and decodes to a space.
                urlstr = urlstr.replaceAll(reg, "%25");
                // URLDecoder also turns "+" into a space, so a literal plus in a parameter has to
                // arrive as %2B.
                urlstr = URLDecoder.decode(urlstr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String methodAndParams = urlstr.replace(PROTOCOL_NAME + "://", "");
            Log.i(TAG, "handleUrl: methodAndParams:" + methodAndParams);
            String[] methodParams;
            String methodName;
            if (methodAndParams.contains("?")) {
                String[] urls = methodAndParams.split("\\?");
                methodName = urls[0];
                if (urls.length > 1) {
                    // Only the text between the first and second "?" becomes parameters; anything
                    // after a second "?" is dropped.
                    methodParams = urls[1].split("&");
                } else {
                    methodParams = new String[]{};
                }
            } else {
                methodName = methodAndParams;
                methodParams = new String[]{};
            }
            Log.i(TAG, "handleUrl: methodName:" + methodName);
            Log.i(TAG, "handleUrl: Params:" + Arrays.toString(methodParams));
            // Missing parameters (ArrayIndexOutOfBoundsException) and a non-numeric showImage
            // position (NumberFormatException) are caught and printed here, so a malformed call
            // still counts as intercepted.
            try {
                handleMethodInternal(methodName, methodParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches the name exactly and case-sensitively. Most cases read fixed positions from params
     * without checking its length and rely on the catch in handleUrl.
     */
    private void handleMethodInternal(String method, String... params) {
        switch (method) {
            case "showImage":
                // With zero or more than two parameters, showImage is not called.
                if (params.length == 1) {
                    mInterface.showImage(params[0]);
                } else if (params.length == 2) {
                    // The second parameter must parse as an int; "a.png&x" throws here.
                    mInterface.showImage(params[0], Integer.valueOf(params[1]));
                }
                break;
            case "collection":
                mInterface.collection(params[0]);
                break;
            //js调用支付
            case "universalPayment":
                // The third parameter is optional and is passed as null when absent, while the
                // first two are required.
                mInterface.universalPayment(params[0], params[1], (params.length > 2 ? params[2] : null));
                break;
            case "communicate":
                mInterface.communicate(params[0], params[1]);
                break;

            //ARBITRATION
            case "arbitration":
                mInterface.arbitration(params[0]);
                break;
            case "openAppSetting":
                mInterface.openAppSetting();
                break;
            case "confirmHeart":
                mInterface.confirmHeart(params[0], params[1], params[2]);
                break;
            case "stopRecording":
                mInterface.stopRecording();
                break;
            case "playRecording":
                mInterface.playRecording(params[0]);
                break;
            case "raisePrice":
                mInterface.raisePrice(params[0], params[1]);
                break;
            case "onClickMsgSetting":
                mInterface.onClickMsgSetting();
                break;
            case "questionDetailFromMap":
                mInterface.questionDetailFromMap(params[0]);
                break;
            case "sbggToMap":
                mInterface.sbggToMap();
                break;
            case "shareQuestion":
                mInterface.shareQuestion(params[0], params[1], params[2]);
                break;
            case "returnId":
                mInterface.returnId(params[0]);
                break;
            case "askAgain":
                mInterface.askAgain();
                break;
            case "collectionFirst":
                mInterface.collectionFirst();
                break;
            case "showFullImage":
                mInterface.showFullImage(params[0]);
                break;
            case "getRelate":
                mInterface.getRelate(params[0]);
                break;
            case "openCertification":
                mInterface.openCertification();
                break;
            case "claimQuestion":
                mInterface.claimQuestion(params[0], params[1]);
                break;
            case "askSimilar":
                mInterface.askSimilar(params[0], params[1]);
                break;
            default:
                break;
        }
    }

    /**
     * 截取 sxbb_js 协议
     *
     * @param url   原始url
     * @return 返回从协议头开始的url
     */
    private String getJsProtocolUrl(String url) {
        try {
            // The caller has already checked contains, so indexOf is not -1 on that path. A URL
            // without the marker makes substring(-1) throw, and that case yields "".
            return url.substring(url.indexOf(PROTOCOL_NAME), url.length());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 接口返回数据
     */
    public static class JsBridgeInterface {
        /**
         * Each callback has an empty body, so subclasses override only what they use. The two
         * showImage forms match a parameter count of one or two.
         */
        public void showImage(String param) {

        }

        public void showImage(String param, int position) {

        }

        /**
         * 收藏
         *
         * @param param
         */
        public void collection(String param) {

        }

        /**
         * 跳支付API
         */
        public void universalPayment(String pay, String id, String isMulti) {

        }

        public void communicate(String id, String fomo) {

        }

        public void arbitration(String param) {

        }

        public void openAppSetting() {
        }

        /**
         * 悬赏 点赞
         */
        public void confirmHeart(String id, String index, String status) {

        }

        /**
         * 停止播放录音
         */
        public void stopRecording() {

        }

        public void playRecording(String id) {

        }
        //竟价

        public void raisePrice(String question, String id) {

        }


        //设置

        public void onClickMsgSetting() {

        }

        public void questionDetailFromMap(String id) {

        }

        public void sbggToMap() {

        }


        /**
         * 分享
         */
        public void shareQuestion(String id, String logo, String text) {

        }

        /**
         * 认证
         */
        public void openCertification() {

        }

        public void returnId(String id) {

        }

        public void askAgain() {
        }

        public void collectionFirst() {
        }

        public void showFullImage(String template) {
        }

        public void getRelate(String url) {
        }

        public void claimQuestion(String id, String address) {
        }

        public void askSimilar(String id, String address) {
        }
    }

}
