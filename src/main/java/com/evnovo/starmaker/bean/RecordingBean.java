/*
 * Maps the nested JSON answer onto public fields whose names equal the JSON keys, one nested class
 * per object level. Data is reached by walking sm, then record, then recording or user, each
 * getter returning its field. The user object reuses ShareBean.User, so both answers expose name
 * and profile_image through the same type.
 */
package com.evnovo.starmaker.bean;

/**
 * The link service's answer for a recording_id link:
 * {"sm": {"record": {"user": {"name", "profile_image"},
 * "recording": {"media_url", "cover_image", "duration", "raw_text", "media_type"}}}}
 */
public class RecordingBean {
    public Sm sm;

    public Sm getSm() {
        return sm;
    }

    public static class Sm {
        public Record record;

        public Record getRecord() {
            return record;
        }
    }

    public static class Record {
        public Recording recording;
        public ShareBean.User user;

        public Recording getRecording() {
            return recording;
        }

        public ShareBean.User getUser() {
            return user;
        }
    }

    public static class Recording {
        public String media_url;
        public String cover_image;
        /**
         * Duration is read as a whole number, and media_type stays a string as the service sends
         * it.
         */
        public int duration;
        public String raw_text;
        public String media_type;

        public String getMedia_url() {
            return media_url;
        }

        public String getCover_image() {
            return cover_image;
        }

        public int getDuration() {
            return duration;
        }

        public String getRaw_text() {
            return raw_text;
        }

        public String getMedia_type() {
            return media_type;
        }
    }
}
