package com.example.android_child.presenter.message;

import java.util.List;

public interface IMessagepresenter {
    void loadData(String information, String userid, int pageNum, int pageSize);
    /**
     * This three-String overload is separate from the paged one; userid comes first and
     * information last.
     */
    void loadData(String userid,String messageId,String information);
    void loadDatadelete(String userid,String information,List<String> ids);
    void loadDataall(String information,String userid);
}
