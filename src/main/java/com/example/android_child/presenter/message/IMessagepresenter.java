package com.example.android_child.presenter.message;

import java.util.List;

public interface IMessagepresenter {
    void loadData(String timestamp, String userid, int pageNum, int pageSize);
    /**
     * This three-String overload is separate from the paged one; userid comes first and
     * timestamp last.
     */
    void loadData(String userid,String messageId,String timestamp);
    void loadDatadelete(String userid,String timestamp,List<String> ids);
    void loadDataall(String timestamp,String userid);
}
