/*
 * Reply holder whose data carries five strings: a file name prefix, a bucket and three credential
 * values, each read through its getter. Nothing in this class sets them.
 */
package com.example.android_child.bean;

/**
 * token 的回复：OSS 临时凭证
 */
public class Alibean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer Alibean instance.
     */
    public static class DataBean {
        private String fileNamePre;
        private String bucket;
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getFileNamePre() {
            return fileNamePre;
        }

        public String getBucket() {
            return bucket;
        }

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }
}
