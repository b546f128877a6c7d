/*
 * Gson bean for a response envelope holding retcode, message and a nested data object. The data
 * object holds a redirect, a sha256 and a list of icon entries, each with idef, url and ver. Each
 * toString nests the next level's toString, so printing the envelope prints the whole tree.
 */
package com.vivo.melriLia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResUrlsBean {

    /**
     * Boxed Integer, so a response without retcode leaves null rather than 0; callers comparing it
     * must handle null.
     */
    @SerializedName("retcode")
    private Integer retcode;
    @SerializedName("message")
    private String  message;
    @SerializedName("data")
    private DataDTO data;

    /**
     * Static, so Gson's default exclusion keeps these key-name strings out of serialization and
     * parsing.
     */
    public static String ICON_IDENTIFIER = "iconIdentifier";
    public static String SHA256 = "sha256";
    public static String DEVICE_NAME = "deviceName";
    public static String VAID = "vaid";

    public DataDTO getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getRetcode() {
        return retcode;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRetcode(Integer retcode) {
        this.retcode = retcode;
    }

    @Override
    public String toString() {
        // Prints data through DataDTO.toString; a missing data object prints as null, e.g.
        // ResUrlsBean{retcode=0, message='ok', data=null}.
        return "ResUrlsBean{" + "retcode=" + retcode + ", message='" + message + '\'' + ", data=" + data + '}';
    }

    public static class DataDTO {
        @SerializedName("redirect")
        private String                       redirect;
        @SerializedName("sha256")
        private String                       sha256;
        /**
         * Stays null, not empty, when the key is absent, so iterate only after a null check.
         */
        @SerializedName("ptsouIconDetailList")
        private List<PtsouIconDetailListDTO> ptsouIconDetailList;

        public List<PtsouIconDetailListDTO> getPtsouIconDetailList() {
            return ptsouIconDetailList;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getSha256() {
            return sha256;
        }

        public void setPtsouIconDetailList(List<PtsouIconDetailListDTO> ptsouIconDetailList) {
            this.ptsouIconDetailList = ptsouIconDetailList;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setSha256(String sha256) {
            this.sha256 = sha256;
        }

        @Override
        public String toString() {
            // The list prints through List.toString, which calls each entry's toString in order.
            return "DataDTO{" + "redirect='" + redirect + '\'' + ", sha256='" + sha256 + '\'' + ", ptsouIconDetailList=" + ptsouIconDetailList + '}';
        }

        public static class PtsouIconDetailListDTO {
            @SerializedName("idef")
            private String idef;
            @SerializedName("url")
            private String url;
            /**
             * Boxed Long, so an entry without ver has null here instead of 0.
             */
            @SerializedName("ver")
            private Long   ver;

            public String getIdef() {
                return idef;
            }

            public String getUrl() {
                return url;
            }

            public Long getVer() {
                return ver;
            }

            public void setIdef(String idef) {
                this.idef = idef;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVer(Long ver) {
                this.ver = ver;
            }

            @Override
            public String toString() {
                return "PtsouIconDetailListDTO{" + "idef='" + idef + '\'' + ", url='" + url + '\'' + ", ver=" + ver + '}';
            }
        }
    }
}
