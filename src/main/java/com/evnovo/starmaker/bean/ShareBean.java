/*
 * Maps the sm_id answer onto public fields whose names equal the JSON keys: the text and user sit
 * directly under sm, and the media comes as a list of videos. User is also used by RecordingBean,
 * so both answers share the same user shape.
 */
package com.evnovo.starmaker.bean;

import java.util.List;

/**
 * The link service's answer for an sm_id link:
 * {"sm": {"raw_text", "user": {"name", "profile_image"}, "videos": [{"media_url", "cover_url", "duration"}]}}
 */
public class ShareBean {
    public Sm sm;

    public Sm getSm() {
        return sm;
    }

    public static class Sm {
        public String raw_text;
        public User user;
        /**
         * One answer can carry several videos, each with its own media address, cover and
         * duration.
         */
        public List<Video> videos;

        public String getRaw_text() {
            return raw_text;
        }

        public User getUser() {
            return user;
        }

        public List<Video> getVideos() {
            return videos;
        }
    }

    public static class Video {
        public String media_url;
        public String cover_url;
        public int duration;

        public String getMedia_url() {
            return media_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getDuration() {
            return duration;
        }
    }

    public static class User {
        public String name;
        public String profile_image;

        public String getName() {
            return name;
        }

        public String getProfile_image() {
            return profile_image;
        }
    }
}
