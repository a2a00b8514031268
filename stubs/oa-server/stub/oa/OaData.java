package stub.oa;

/**
 * Part of the OA backend stand-in (see OaServer): the people, departments and the other data it
 * starts from, in one plain place, so the IM stand-in can use the same people. Times are given as
 * hours before the server starts. The server computes every answer from this data and its changes.
 */
public final class OaData {
    private OaData() {
    }

    /**
     * id (Contact.id = user_id), login name (person_id_mdm), password, zx_id (IM id), last name,
     * first name, gender (0 m, 1 f), dept id, title, job level, mobile, birthday, left (1 = has left:
     * deleted from the directory, cannot log in).
     */
    public static final String[][] PEOPLE = {
            {"1", "zhangwei", "zhangwei123", "101", "张", "伟", "0", "2", "部门经理", "5", "13800000001", "1985-03-12", "0"},
            {"2", "lina", "lina123", "102", "李", "娜", "1", "2", "工程师", "3", "13800000002", "1992-07-21", "0"},
            {"3", "wangfang", "wangfang123", "103", "王", "芳", "1", "3", "人事经理", "4", "13800000003", "1988-11-02", "0"},
            {"4", "liuyang", "liuyang123", "104", "刘", "洋", "0", "3", "人事专员", "2", "13800000004", "1996-01-30", "0"},
            {"5", "chenjing", "chenjing123", "105", "陈", "静", "1", "1", "总经理", "7", "13800000005", "1979-05-08", "0"},
            {"6", "zhaolei", "", "106", "赵", "磊", "0", "2", "工程师", "3", "13800000006", "1990-09-15", "1"},
    };

    /** id, parent id (0 = top), name. */
    public static final String[][] DEPTS = {
            {"1", "0", "总公司"},
            {"2", "1", "信息技术部"},
            {"3", "1", "人力资源部"},
    };

    /** Workbench / message modules: id, name, English name, badge (count, dot or none). */
    static final String[][] MODULES = {
            {"1", "公文", "Documents", "count"},
            {"2", "请假", "Leave", "count"},
            {"3", "报销", "Expenses", "count"},
            {"4", "会议", "Meetings", "dot"},
            {"5", "邮件", "Mail", "dot"},
            {"6", "新闻", "News", "none"},
    };

    /**
     * Messages: to, from, module, typeID (1 to-do list, 3 to-read list), todo_type (1 to do, 2 to
     * read, 3 done), is_read, hours ago, goto_mode (1 mobile, 98 mobile only with mobile=1, 99 PC
     * only), title.
     */
    static final Object[][] MESSAGES = {
            {1, 2, 2, 1, 1, 0, 2, 1, "李娜的请假申请"},
            {1, 4, 3, 1, 1, 0, 20, 1, "刘洋的差旅报销"},
            {1, 5, 1, 3, 2, 0, 5, 1, "关于年度计划的通知"},
            {1, 3, 1, 3, 3, 1, 50, 1, "人事制度修订"},
            {1, 2, 3, 1, 3, 1, 75, 99, "李娜的设备采购报销"},
            {1, 5, 4, 3, 2, 0, 1, 1, "周例会安排"},
            {2, 1, 1, 1, 1, 0, 3, 1, "项目立项审批"},
            {2, 5, 1, 3, 2, 0, 5, 1, "关于年度计划的通知"},
            {2, 1, 4, 3, 3, 1, 30, 1, "周例会安排"},
            {3, 4, 2, 1, 1, 0, 4, 1, "刘洋的请假申请"},
            {3, 5, 1, 3, 2, 0, 5, 1, "关于年度计划的通知"},
            {3, 1, 3, 1, 1, 0, 26, 98, "信息技术部报销审批"},
            {4, 3, 1, 3, 2, 0, 8, 1, "新员工培训通知"},
            {4, 3, 2, 1, 3, 1, 48, 1, "请假申请已批准"},
            {5, 1, 1, 1, 1, 0, 2, 1, "部门预算审批"},
            {5, 3, 3, 1, 1, 0, 10, 1, "王芳的报销"},
    };

    /** Favourites: person, title, source, hours ago. */
    static final Object[][] FAVOURITES = {
            {1, "关于年度计划的通知", "公文", 4},
    };

    /** Frequent contacts: person, contact person. */
    static final int[][] FREQUENT = {{1, 2}, {1, 3}, {3, 4}};

    /** HR forms the workbench links to: id, name, English name. */
    static final String[][] HR_FORMS = {
            {"1", "请假单", "Leave form"},
            {"2", "加班申请单", "Overtime form"},
            {"3", "出差申请单", "Business trip form"},
    };

    /** Mails: to, subject, hours ago, read (0/1). */
    static final Object[][] MAILS = {
            {1, "季度总结会材料", 3, 0},
            {1, "系统升级通知", 30, 1},
            {2, "培训报名确认", 5, 0},
    };

    /** Gesture locks: person, secret key, locked module ids. */
    static final Object[][] GESTURES = {
            {3, "e10adc3949ba59abbe56e057f20f883e", new int[]{1, 3}},
    };

    /**
     * Ads: id, text, islogin, isall, dept ids, person ids, sort, shownum, stand_time (s), time_lag
     * (h). Shown from a day before the start for 30 days.
     */
    static final Object[][] ADS = {
            {1, "欢迎使用移动办公", "0", "1", new int[0], new int[0], 1, 0, 3, 0},
            {2, "人力资源部活动报名", "1", "0", new int[]{3}, new int[]{1}, 2, 3, 5, 24},
    };

    /** Meetings: creator, attendees, start hour on the day the server starts, length in hours, name. */
    static final Object[][] MEETINGS = {
            {1, new int[]{2, 3}, 15, 1, "项目周会"},
    };
}
