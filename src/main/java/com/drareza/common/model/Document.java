/*
 * Serializable record for one document entry: identity, name, counters, size, times, owner fields,
 * links, price and the send and download flags, each kept as a plain property. Every field except
 * can_send is a String, including counts and price, so numeric use needs parsing first. toString
 * renders the fields from file_id through price and leaves out can_send and the four download and
 * send fields.
 */
package com.drareza.common.model;

public class Document extends BaseModle {

    private String file_id;
    private String file_name;
    /**
     * Download and view counts are held as text. Sorting them as strings puts "100" before "9", so
     * parse them before comparing.
     */
    private String file_downs;
    private String file_views;
    /**
     * Size is kept as whatever text was set; no unit or conversion is applied here.
     */
    private String file_size;
    /**
     * file_time and FormatedFileTime are independent fields. Nothing here derives one from the
     * other, so setting file_time leaves FormatedFileTime unchanged.
     */
    private String file_time;
    private String file_key;
    private String file_index;
    /**
     * uname, cname, user_name and userid are separate fields; setting one never updates another.
     */
    private String uname;
    private String cname;
    private String thumbnail;
    private String userid;
    private String file_extension;
    private String qrcode_str;
    /**
     * The field name starts with a capital letter, and its setter parameter uses the same
     * spelling.
     */
    private String FormatedFileTime;
    private String user_name;
    private String web_url; // 文档详情页面（网页）
    /**
     * Price is text, so an unset price is null, not 0.
     */
    private String price;

    /**
     * The only int field, so it defaults to 0 when never set, while download_able and send_able
     * default to null.
     */
    private int can_send;
    private String download_able;
    private String send_able;
    /**
     * Each *_msg field is paired with a flag only by its name; nothing here keeps a message
     * consistent with its flag.
     */
    private String download_able_msg;
    private String send_able_msg;

    public int getCan_send() {
        return can_send;
    }

    public void setCan_send(int can_send) {
        this.can_send = can_send;
    }

    public String getDownload_able() {
        return download_able;
    }

    public void setDownload_able(String download_able) {
        this.download_able = download_able;
    }

    public String getSend_able() {
        return send_able;
    }

    public void setSend_able(String send_able) {
        this.send_able = send_able;
    }

    public String getDownload_able_msg() {
        return download_able_msg;
    }

    public void setDownload_able_msg(String download_able_msg) {
        this.download_able_msg = download_able_msg;
    }

    public String getSend_able_msg() {
        return send_able_msg;
    }

    public void setSend_able_msg(String send_able_msg) {
        this.send_able_msg = send_able_msg;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_downs() {
        return file_downs;
    }

    public void setFile_downs(String file_downs) {
        this.file_downs = file_downs;
    }

    public String getFile_views() {
        return file_views;
    }

    public void setFile_views(String file_views) {
        this.file_views = file_views;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFile_extension() {
        return file_extension;
    }

    public void setFile_extension(String file_extension) {
        this.file_extension = file_extension;
    }

    public String getQrcode_str() {
        return qrcode_str;
    }

    public void setQrcode_str(String qrcode_str) {
        this.qrcode_str = qrcode_str;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_time() {
        return file_time;
    }

    public void setFile_time(String file_time) {
        this.file_time = file_time;
    }

    public String getFormatedFileTime() {
        return FormatedFileTime;
    }

    public void setFormatedFileTime(String FormatedFileTime) {
        this.FormatedFileTime = FormatedFileTime;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getFile_index() {
        return file_index;
    }

    public void setFile_index(String file_index) {
        this.file_index = file_index;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    /**
     * @return price
     */
    public String getPrice() {
        return this.price;
    }

    /**
     * 设置price
     *
     * @param price
     *            price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Unset fields print as "null". With only file_id "7" set, the output begins "Document
     * [file_id=7, file_name=null, file_downs=null".
     */
    @Override
    public String toString() {
        return "Document [file_id=" + file_id + ", file_name=" + file_name + ", file_downs=" + file_downs + ", file_views=" + file_views + ", file_size=" + file_size
                + ", file_time=" + file_time + ", file_key=" + file_key + ", file_index=" + file_index + ", uname=" + uname + ", cname=" + cname + ", thumbnail=" + thumbnail
                + ", userid=" + userid + ", file_extension=" + file_extension + ", qrcode_str=" + qrcode_str + ", FormatedFileTime=" + FormatedFileTime + ", user_name="
                + user_name + ", web_url=" + web_url + ", price=" + price + "]";
    }

}
