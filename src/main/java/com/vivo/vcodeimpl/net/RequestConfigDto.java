package com.vivo.vcodeimpl.net;

import java.util.List;

/**
 * The body of a config request: the device's software version, the config group (type), the
 * requesting module's version (vs) and, per module, the times of the configs held (mdls).
 * JsonUtil.requestConfigDto2json writes it out.
 */
public class RequestConfigDto {
    private String sv;
    private String type;
    private String vs;
    private List<RequestModuleDto> mdls;

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVs() {
        return vs;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public List<RequestModuleDto> getMdls() {
        return mdls;
    }

    public void setMdls(List<RequestModuleDto> mdls) {
        this.mdls = mdls;
    }

    /**
     * One module of the request: its id, its version (mvs) and the times of its held configs, 0
     * when it holds none.
     */
    public static class RequestModuleDto {
        private String mid;
        private String mvs;
        private long ctime;
        private long ptime;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getMvs() {
            return mvs;
        }

        public void setMvs(String mvs) {
            this.mvs = mvs;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public long getPtime() {
            return ptime;
        }

        public void setPtime(long ptime) {
            this.ptime = ptime;
        }
    }
}
