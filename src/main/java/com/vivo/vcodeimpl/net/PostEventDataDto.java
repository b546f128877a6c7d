package com.vivo.vcodeimpl.net;

import java.util.List;

/**
 * The body of an event upload: the module, the device ids and the events, each a PostEvent.
 * JsonUtil.postEventDataDto2json writes it out.
 */
public class PostEventDataDto {
    private String mid;
    private String ids;
    private List<PostEvent> events;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * The device identifiers as one JSON string.
     */
    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public List<PostEvent> getEvents() {
        return events;
    }

    public void setEvents(List<PostEvent> events) {
        this.events = events;
    }

    /**
     * One uploaded event: its id, type, record id, times (to the event time, st the start time),
     * network (no) and main sim (ms), its params and pre-params as JSON strings, the trace's
     * session and trace ids, and the status, reason and key that a visualization report adds.
     */
    public static class PostEvent {
        private String eventId;
        private String type;
        private String no;
        private String ms;
        private String params;
        private String preParams;
        private String to;
        private String st;
        private String rid;
        private String sid;
        private String tid;
        private String sct;
        private String status;
        private String reason;
        private String pk;
        private long duration;

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getMs() {
            return ms;
        }

        public void setMs(String ms) {
            this.ms = ms;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public String getPreParams() {
            return preParams;
        }

        public void setPreParams(String preParams) {
            this.preParams = preParams;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getSct() {
            return sct;
        }

        public void setSct(String sct) {
            this.sct = sct;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getPk() {
            return pk;
        }

        public void setPk(String pk) {
            this.pk = pk;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
