/*
 * Gson fills data from the reply's data object by matching key names to these fields; every
 * profile value, gender, grade and birthday included, stays a raw string, and any missing key
 * gives null.
 */
package com.example.android_child.bean;

/**
 * child_personage 的回复：个人资料
 */
public class PersonageidBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String name;
        private String gender;
        private String grade;
        private String birthday;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getGrade() {
            return grade;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
