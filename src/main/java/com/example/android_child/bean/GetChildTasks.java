/*
 * Reply holding a list of task entries. Each entry mixes eight string fields with three int fields
 * for statuses and reward type. Ints are 0 and strings null when nothing sets them.
 */
package com.example.android_child.bean;

import java.util.List;

/**
 * child_task 的回复：任务列表
 */
public class GetChildTasks {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * Static nested, so list elements need no outer instance.
     */
    public static class DataDTO {
        private String id;
        private String taskType;
        private int status;
        private int rewardStatus;
        private int rewardType;
        private String period;
        private String parentAvatar;
        private String parentName;
        private String taskDesc;
        /**
         * Reward amounts are strings, so callers must parse them before doing arithmetic.
         */
        private String rewardCoin;
        private String rewardTime;

        public String getId() {
            return id;
        }

        public String getTaskType() {
            return taskType;
        }

        public int getStatus() {
            return status;
        }

        public int getRewardStatus() {
            return rewardStatus;
        }

        public int getRewardType() {
            return rewardType;
        }

        public String getPeriod() {
            return period;
        }

        public String getParentAvatar() {
            return parentAvatar;
        }

        public String getParentName() {
            return parentName;
        }

        public String getTaskDesc() {
            return taskDesc;
        }

        public String getRewardCoin() {
            return rewardCoin;
        }

        public String getRewardTime() {
            return rewardTime;
        }
    }
}
