/*
 * Defines the SQLite schema for the app's local store and keeps older database files up to date.
 * One shared SQLiteOpenHelper opens a single database file. On first open it builds the tables,
 * indexes and the chat-deletion trigger; for an older file it migrates step by step up to version
 * 16. Callers get the helper from getInstance and then ask it for a database, and the framework
 * decides whether onCreate or onUpgrade runs before the handle comes back. Table names live in the
 * nested TABLE constants. Every column that an upgrade step adds also appears in that table's
 * CREATE string, so fresh files and migrated files end with the same columns. One early upgrade
 * step also reads SharedPreferences through the stored context and moves those values into a
 * table.
 */
package com.belrevio.ecloud.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrevio.ecloud.R;
import com.belrevio.ecloud.utils.DBLog;

/**
 * 项目名称：Ecloud
 * 类描述：数据操作帮助类
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Table names shared with the rest of the program. Changing a value renames a table only where
     * the constant is used. The CREATE strings for im_chat, im_chat_content, schedule and
     * virtual_group_text spell their names out, as do the raw ALTER and UPDATE statements and the
     * trigger. All of those would need the same edit.
     */
    public interface TABLE {

        String LOGIN_INFO = "ecloud_login";
        String PREFERENCES = "ecloud_preferences";
        String CONTACT = "im_user";
        String FAVORITE = "im_favorite";
        String DEPARTMENT = "im_dept";
        String DEPT_USER = "im_dept_user";
        /**
         * CHAT, CHAT_CONTENT and CHAT_MEMBER are also written literally inside
         * CHAT_DELETE_ON_DELETE_TRIGGER, so those spellings must stay in step with these values.
         */
        String CHAT = "im_chat";
        String CHAT_CONTENT = "im_chat_content";
        String CHAT_MEMBER = "im_chat_member";
        String IM_CGROUP = "im_cgroup";
        String IM_CGROUP_MEMBER = "im_cgroup_member";
        String COMPANY = "ecloud_company";
        String IM_BROADCAST = "im_broadcast";

        String SCHEDULE = "schedule";
        String SCHEDULE_MEMBER = "schedule_member";

        String IM_FILE = "im_file";

        String IM_FGROUP = "im_fgroup";
        String IM_FGROUP_MEMBER = "im_fgroup_member";

        String CHAT_READER = "chat_reader";
        String GROUP_TIMESPAN = "group_timespan";

        String IM_BROADCAST_CHAT = "im_broadcast_chat";
        String IM_BROADCAST_CONTENT = "im_broadcast_content";
        String BROADCAST_REPLY = "im_broadcast_reply";
        String BROADCAST_SEND_QUEUE = "im_broadcast_send_queue";
        String PLATFORM_CHAT = "platform_chat";
        String PLATFORM_CHAT_ATTACH = "platform_chat_attach";
        String PLATFORM = "ecloud_platform";
        String PLATFORM_GROUP = "platform_group";
        String PLATFORM_GROUP_MEMBER = "platform_group_member";
        String STATUS_TIMESTAMP = "status_timestamp";
        String USER_RANK = "user_rank";
        String USER_REGION = "user_region";
        String USER_WORK = "user_work";
        /**
         * CREATE_VIRTUAL_GROUP_TABLE_SQL builds the table named by VIRTUAL_MEMBER_LIST.
         * VIRTUAL_GROUP below holds virtual_group_text, the name used by
         * CREATE_VIRTUAL_GROUP_MEMBERLIST_TABLE_SQL.
         */
        String VIRTUAL_MEMBER_LIST = "virtual_member_list";

        String VOICE_TO_TEXT = "voice_to_text";

        String ROBOT = "robot";
        String VIRTUAL_GROUP = "virtual_group_text";

        String SPECIAL_WHTE_LIST = "im_special_white_list";
        String SPECIAL_LIST_HIDETYPE = "im_special_list_hidetype";
        String IM_MMTF = "im_mmtf";
        String IM_CONFIG = "im_config";
        String FAVORITE_DEPT = "im_favorite_dept";
        String CHAT_COLLECTION = "im_chat_collection"; //我的收藏
    }

    /**
     * Schema version handed to SQLiteOpenHelper. When the stored version is lower, the framework
     * calls onUpgrade with the stored value on the next open. Each raise therefore needs a
     * matching "oldVersion < N" block in onUpgrade and matching columns in the CREATE strings.
     */
    private final static int DB_VERSION = 16;
    public final static String DB_KEY = "DB_KEY_PLACEHOLDER";
    /**
     * Created lazily by getInstance and then kept for the life of the process, so all callers
     * share one helper and one open database.
     */
    private static DatabaseHelper mInstance = null;
    /**
     * Plain file name, so the framework resolves it inside the app's databases directory. A
     * different name opens a new empty file and runs onCreate on it.
     */
    public static final String DB_NAME = "csair_ecloud_enc.db";
    /**
     * One row per company, keyed by companyid, with each update time starting at 0. The version 8
     * upgrade drops this table and rebuilds it from this string, so rows held before that step are
     * lost and their times go back to 0.
     */
    private static final String CREATE_COMPANY_TABLE_SQL = "CREATE TABLE "
            + TABLE.COMPANY
            + "("
            + "companyid INTEGER PRIMARY KEY DEFAULT 0,"
            + "name TEXT,"
            + "eupdatetime INTEGER NOT NULL DEFAULT 0,"
            + "dupdatetime INTEGER NOT NULL DEFAULT 0,"
            + "uupdatetime INTEGER NOT NULL DEFAULT 0,"
            + "duupdatetime INTEGER NOT NULL DEFAULT 0,"
            + "contacttime INTEGER NOT NULL DEFAULT 0,"
            + "albumtime INTEGER NOT NULL DEFAULT 0,"
            + "infotime INTEGER NOT NULL DEFAULT 0,"
            + "companytime INTEGER NOT NULL DEFAULT 0,"
            + "eranktime INTEGER NOT NULL DEFAULT 0,"
            + "positiontime INTEGER NOT NULL DEFAULT 0," + "regiontime INTEGER NOT NULL DEFAULT 0," + "name_en INTEGER NOT NULL DEFAULT 0)";

    /**
     * userid is INTEGER PRIMARY KEY, which makes it an alias of SQLite's rowid, so a plain insert
     * of an existing userid conflicts. Every column from autoflag onward is also added one at a
     * time, with the same defaults, in the version 8 upgrade block.
     */
    private static final String CREATE_ACCOUNT_TABLE_SQL = "CREATE TABLE "
            + TABLE.LOGIN_INFO
            + "(userid INTEGER PRIMARY KEY,"
            + "usercode TEXT," + "companyid TEXT,"
            + "loginuser TEXT,"
            + "password TEXT,"
            + "logintime INTEGER,"
            + "saveflag INTEGER,"
            + "autoflag INTEGER DEFAULT 0," + "serverip TEXT DEFAULT \"\"," + "serverport INTEGER DEFAULT 0," + "albumtime_self INTEGER DEFAULT 0," + "infotime_self INTEGER DEFAULT 0," + "is_info_submit INTEGER DEFAULT 0," + "info_submit_time INTEGER DEFAULT 0," + "vgrouptime INTEGER DEFAULT 0," + "blacktime INTEGER DEFAULT 0," + "defaultfreqcontacttime INTEGER DEFAULT 0," + "freqdepttime INTEGER DEFAULT 0," + "freqcontacttime INTEGER DEFAULT 0," + "grouptime INTEGER DEFAULT 0)";

    /**
     * The only CREATE here with IF NOT EXISTS, so running it against a file that already has the
     * table does nothing instead of throwing.
     */
    private static final String CREATE_PREFERENCES_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TABLE.PREFERENCES + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "chatid INTEGER NOT NULL," + "hide_status INTEGER NOT NULL)";

    /**
     * One row per contact; user_unique allows each user_id only once. Every NOT NULL column except
     * user_id, username and enterpriseid has a default, so an insert must supply those three.
     * hide_type, username_en, fax and address were added by later upgrade steps.
     */
    private static final String CREATE_USER_TABLE_SQL = "CREATE TABLE "
            + TABLE.CONTACT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id INTEGER NOT NULL," + "username TEXT NOT NULL," + "usercode VARCHAR(10)," + "sex INTEGER NOT NULL DEFAULT 1," + "position VARCHAR(50)," + "tel VARCHAR(20)," + "phone VARCHAR(20)," + "email VARCHAR(32)," + "enterpriseid INTEGER NOT NULL," + "album VARCHAR(20)," + "albumupdatetime INTEGER NOT NULL DEFAULT 0," + "seralbumupdatetime INTEGER NOT NULL DEFAULT 0," + "localalbum VARCHAR(20)," + "thumbnail INTEGER NOT NULL DEFAULT 0," + "pinyin VARCHAR(50)," + "initialize INTEGER NOT NULL DEFAULT 0," + "sign VARCHAR(100)," + "housetel VARCHAR(20)," + "emergencytel VARCHAR(20)," + "hide_type INTEGER NOT NULL DEFAULT 0," + "online_status INTEGER NOT NULL DEFAULT 0," + "username_en TEXT," + "fax VARCHAR(15)," + "address VARCHAR(60))";

    /**
     * Favorite contacts per owner. No unique constraint covers (ownerid, user_id), so the same
     * pair can be stored twice unless callers check first.
     */
    private static final String CREATE_USER_FAVORITE_SQL = "CREATE TABLE " + TABLE.FAVORITE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,ownerid INTEGER NOT NULL,user_id INTEGER NOT NULL)";

    /**
     * Same layout keyed by dept_id. It is built in onCreate and in the version 10 upgrade.
     */
    private static final String CREATE_USER_FAVORITE_DEPT_SQL = "CREATE TABLE " + TABLE.FAVORITE_DEPT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,ownerid INTEGER NOT NULL,dept_id INTEGER NOT NULL)";

    /**
     * deptid is unique through dept_unique. hide_type defaults to 2 both here and in the version
     * 15 ALTER, so fresh and migrated rows start with the same value.
     */
    private static final String CREATE_DEPT_TABLE_SQL = "CREATE TABLE "
            + TABLE.DEPARTMENT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,deptid INTEGER NOT NULL," + "deptname VARCHAR(100) NOT NULL," + "enterpriseid INTEGER NOT NULL," + "parentid INTEGER NOT NULL," + "deptusers INTEGER NOT NULL DEFAULT 0," + "sequence INTEGER NOT NULL," + "tel VARCHAR(20)," + "is_show INTEGER NOT NULL DEFAULT 0,"
            + "hide_type INTEGER NOT NULL DEFAULT 2,"
            + "deptname_en VARCHAR(100) NOT NULL" + ")";

    /**
     * A user may belong to many departments, but each (user_id, deptid) pair only once. A second
     * plain insert of the same pair fails with a constraint error.
     */
    private static final String CREATE_USERDEPT_UNIQUE_INDEX = "CREATE UNIQUE INDEX user_dept_unique ON " + TABLE.DEPT_USER + "(user_id,deptid)";

    /**
     * A plain insert of a deptid that is already stored fails on this index.
     */
    private static final String CREATE_DEPT_UNIQUE_INDEX = "CREATE UNIQUE INDEX dept_unique ON " + TABLE.DEPARTMENT + "(deptid)";

    /**
     * A plain insert of a user_id that is already stored fails on this index.
     */
    private static final String CREATE_USER_UNIQUE_INDEX = "CREATE UNIQUE INDEX user_unique ON " + TABLE.CONTACT + "(user_id)";

    /**
     * Non-unique lookup indexes used for contact searches by id, name, code and pinyin, and for
     * department membership lookups in both directions.
     */
    private static final String CREATE_DEPT_INDEX = "CREATE INDEX dept_idx ON " + TABLE.DEPARTMENT + "(deptid)";

    private static final String CREATE_USER_INDEX = "CREATE INDEX user_idx ON " + TABLE.CONTACT + "(user_id)";

    private static final String CREATE_USER_INDEX1 = "CREATE INDEX user_em ON " + TABLE.CONTACT + "(username)";

    private static final String CREATE_USER_INDEX2 = "CREATE INDEX user_uc ON " + TABLE.CONTACT + "(usercode)";

    private static final String CREATE_USER_INDEX3 = "CREATE INDEX user_py ON " + TABLE.CONTACT + "(pinyin)";

    private static final String CREATE_USERDEPT_INDEX1 = "CREATE INDEX deptuser_idx1 ON " + TABLE.DEPT_USER + "(deptid)";

    private static final String CREATE_USERDEPT_INDEX2 = "CREATE INDEX deptuser_idx2 ON " + TABLE.DEPT_USER + "(user_id)";

    /**
     * rank_id, work_id and region_id default to 0. These are the three columns the version 3
     * upgrade adds to older files.
     */
    private static final String CREATE_DEPT_USER_TABLE_SQL = "CREATE TABLE " + TABLE.DEPT_USER + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "deptid INTEGER NOT NULL," + "user_id INTEGER NOT NULL," + "rank_id INTEGER NOT NULL DEFAULT 0," + "work_id INTEGER NOT NULL DEFAULT 0," + "region_id INTEGER NOT NULL DEFAULT 0," + "usercode VARCHAR(10))";

    /**
     * The primary key is (chatid, userid), so a chat is stored once per local user. The version 3
     * migration treats rows with chattype 1 as group chats whose chatid keys a stored timespan.
     * Deleting a row fires the trigger defined below.
     */
    private static final String CREATE_CHAT_TABLE_SQL = "CREATE TABLE "
            + "im_chat"
            + "(chatid VARCHAR(20)  NOT NULL,"
            + "userid INTEGER NOT NULL,"
            + "creatorid INTEGER,"
            + "content TEXT,"
            + "contenttype INTEGER,"
            + "chattime INTEGER,"
            + "subject TEXT,"
            + "chattype INTEGER NOT NULL DEFAULT 0,"
            + "newcount INTEGER NOT NULL DEFAULT 0,"
            + "group_type INTEGER," + "isshow INTEGER NOT NULL DEFAULT 1," + "deleted INTEGER NOT NULL DEFAULT 0," + "is_top INTEGER NOT NULL DEFAULT 0," + "msg_type INTEGER NOT NULL DEFAULT 0," + "create_time INTEGER NOT NULL DEFAULT 0,"
            + "  primary key(chatid,userid))";
    /**
     * msg_id defaults to 0 and is unique per ownerid through msgid_index. Rows are looked up by
     * chatid through chat_content_idex. content and message are NOT NULL, with message defaulting
     * to 0. Later upgrade steps add msg_type, yhby_read_tag, yhwy_src_msg_id, readtime, the robot
     * columns, message and isaite.
     */
    private static final String CREATE_CHATCONTENT_TABLE_SQL = "CREATE TABLE " + "im_chat_content" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msg_id INTEGER NOT NULL DEFAULT 0," + "yhwy_src_msg_id INTEGER NOT NULL DEFAULT 0,"
            + "chatid VARCHAR(20)  NOT NULL," + "userid INTEGER NOT NULL," + "ownerid INTEGER NOT NULL," + "content TEXT NOT NULL,"
            + "message TEXT NOT NULL DEFAULT 0,"
            + "contenttype INTEGER NOT NULL DEFAULT 0," + "chattime INTEGER," + "attachment TEXT," + "attachment_name VARCHAR(300)," + "attachment_url VARCHAR(40)," + "attachment_size INTEGER NOT NULL DEFAULT 0," + // 附件本地大小
            "readflag INTEGER NOT NULL DEFAULT 0," + "readtime INTEGER NOT NULL DEFAULT 0," + "sendflag INTEGER ," + "listenflag INTEGER NOT NULL DEFAULT 0 ,"// 是否听过
            + "receipt INTEGER  NOT NULL DEFAULT 0," + "fromToFlag INTEGER  NOT NULL DEFAULT 0," + // 0 是对方，1是自己
            "isthumbnail INTEGER  NOT NULL DEFAULT 1,"// 是否是缩略图存在
            + "msg_type INTEGER  NOT NULL DEFAULT 0 ,"// 0，是自己发送的消息 1.是对方发送的消息
            + "robot_flag VARCHAR(40)," + "robot_agent VARCHAR(40)," + "robot_file_size VARCHAR(40)," + "yhby_read_tag INTEGER  NOT NULL DEFAULT 0,"// 0未读1已读，用于用户乐聊未读消息标示
            + "isaite INTEGER  NOT NULL DEFAULT 0)";

    /**
     * Members listed per chatid string and indexed on chatid. The delete trigger removes every row
     * for a chatid whenever any user's im_chat row with that chatid is deleted.
     */
    private static final String CREATE_CHATMEMBER_TABLE_SQL = "CREATE TABLE " + TABLE.CHAT_MEMBER + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "chatid VARCHAR(20) NOT NULL,"
            + "userid INTEGER NOT NULL,"
            + "username TEXT NOT NULL)";

    /**
     * One row per reader of a message. No unique constraint, so repeated reports for the same
     * reader add rows unless the caller replaces them.
     */
    private static final String CREATE_CHAT_READER_TABLE_SQL = "CREATE TABLE " + TABLE.CHAT_READER + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "msg_id VARCHAR(20) NOT NULL,"
            + "userid INTEGER NOT NULL,"
            + "username TEXT NOT NULL,"
            + "read_time INTEGER ,"
            + "read_flag INTEGER NOT NULL )";

    /**
     * Index names are spelled once here and reused by the CREATE INDEX strings just below.
     */
    private static final String CHAT_CONTENT_INDEX = "chat_content_idex";
    private static final String CHAT_MEMBER_INDEX = "chat_member_idex";
    private static final String CREATE_CHAT_CONTENT_INDEX = "CREATE INDEX " + CHAT_CONTENT_INDEX + " ON " + TABLE.CHAT_CONTENT + "(chatid)";

    private static final String CREATE_CHAT_MEMBER_INDEX = "CREATE INDEX " + CHAT_MEMBER_INDEX + " ON " + TABLE.CHAT_MEMBER + "(chatid)";

    // 群聊相关DB
    private static final String CREATE_CGROUP_TABLE_SQL = "CREATE TABLE " + TABLE.IM_CGROUP + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "groupid VARCHAR(20)  NOT NULL," + "groupname VARCHAR(50)  NOT NULL," + "userid INTEGER NOT NULL," + "isdeleted INTEGER NOT NULL DEFAULT 0," + "grouptag INTEGER NOT NULL DEFAULT 0)";

    /**
     * No unique constraint over (groupid, userid), so a member can be listed twice in the same
     * group.
     */
    private static final String CREATE_CGROUP_MEMBER_TABLE_SQL = "CREATE TABLE " + TABLE.IM_CGROUP_MEMBER + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "groupid VARCHAR(20)  NOT NULL," + "userid INTEGER NOT NULL" +
            ")";

    /**
     * Broadcast rows start unread, with read_flag 0.
     */
    private static final String CREATE_BROADCAST_TABLE_SQL = "CREATE TABLE " + TABLE.IM_BROADCAST + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "sender TEXT," + "sendtime INTEGER," + "title TEXT," + "content TEXT," + "read_flag INTEGER NOT NULL DEFAULT 0," + "recverid INTEGER)";

    /**
     * Members are linked by schedule_id as text, the same type as schedule.schedule_id.
     */
    private static final String CREATE_SCHEDULE_MEMBER_TABLE_SQL = "CREATE TABLE " + TABLE.SCHEDULE_MEMBER + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "schedule_id VARCHAR(20) NOT NULL," + "userid INTEGER NOT NULL," + "username TEXT NOT NULL)";

    /**
     * As an INTEGER PRIMARY KEY, chat_id only accepts integer values, so a group id must be
     * numeric to get a timestamp row. Each chat keeps at most one timestamp.
     */
    private static final String CREATE_STATUS_TIMESTAMP_TABLE_SQL = "CREATE TABLE " + TABLE.STATUS_TIMESTAMP + "(chat_id INTEGER PRIMARY KEY," + // 单聊的userid，群聊的groupid
            "time_stamp INTEGER DEFAULT 0" + ")";

    /**
     * Each owner can hold a given msg_id only once. Because msg_id defaults to 0, at most one row
     * per owner can be left without a server id.
     */
    private static final String CREATE_MSGID_INDEX = "CREATE UNIQUE INDEX msgid_index ON " + TABLE.CHAT_CONTENT + "(msg_id,ownerid)";

    /**
     * Platform rows are per user, and ecloud_platform_unique allows each (userid, code) once.
     * attention and appstatus default to 1. appstatus is the column the version 2 upgrade adds.
     */
    private static final String CREATE_PLATFORM_TABLE_SQL = "CREATE TABLE "
            + TABLE.PLATFORM
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "pid INTEGER NOT NULL,"
            + "userid INTEGER NOT NULL,"
            + "code VARCHAR(32) NOT NULL,"
            + "name VARCHAR(100) NOT NULL,"
            + "description VARCHAR(200),"
            + "iconurl VARCHAR(50),"
            + "iconpath VARCHAR(50)," + "attention INTEGER NOT NULL DEFAULT 1," + "screen INTEGER NOT NULL DEFAULT 0,"
            + "appstatus INTEGER NOT NULL DEFAULT 1)";

    /**
     * Groups are keyed by the text groupid. newflag, adminmsg and screen all start at 0.
     */
    private static final String CREATE_PLATFORM_GROUP_TABLE_SQL = "CREATE TABLE " + TABLE.PLATFORM_GROUP + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "userid INTEGER NOT NULL," + "createid INTEGER NOT NULL," + "code VARCHAR(32) NOT NULL," + "groupid VARCHAR(32) NOT NULL," + "name VARCHAR(100)," + "newflag INTEGER NOT NULL DEFAULT 0," + "adminmsg INTEGER NOT NULL DEFAULT 0," + "screen INTEGER NOT NULL DEFAULT 0)";

    private static final String CREATE_PLATFORM_GROUP_MEMBER_TABLE_SQL = "CREATE TABLE " + TABLE.PLATFORM_GROUP_MEMBER + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "memberid INTEGER NOT NULL," + "groupid INTEGER NOT NULL)";

    /**
     * Message rows start with status 0 and attachsize 0. Attachment rows in platform_chat_attach
     * carry a msgid and require attachname.
     */
    private static final String CREATE_PLATFORM_CHAT_TABLE_SQL = "CREATE TABLE " + TABLE.PLATFORM_CHAT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "userid INTEGER NOT NULL," + "pid INTEGER NOT NULL," + "newflag INTEGER NOT NULL DEFAULT 0," + "msgtype VARCHAR(10)," + "chattime INTEGER," + "fromtoflag INTEGER," + "status INTEGER NOT NULL DEFAULT 0," + "attachsize INTEGER NOT NULL DEFAULT 0," + "content TEXT)";

    private static final String CREATE_PLATFORM_CHATATTACH_TABLE_SQL = "CREATE TABLE " + TABLE.PLATFORM_CHAT_ATTACH + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msgid INTEGER NOT NULL," + "attachname VARCHAR(32) NOT NULL," + "attachdesc TEXT," + "attachurl VARCHAR(100)," + "attachpath VARCHAR(100)," + "attachlink VARCHAR(100))";

    /**
     * A second plain insert with the same user and code fails.
     */
    private static final String CREATE_PLATFORM_UNIQUE_INDEX = "CREATE UNIQUE INDEX ecloud_platform_unique ON " + TABLE.PLATFORM + "(userid,code)";

    /**
     * The table name is written literally and matches TABLE.SCHEDULE. starttime and endtime are
     * TEXT, so sorting on them compares strings, not numbers.
     */
    private static final String CREAT_SCHEDULE_TABLE_SQL = "CREATE TABLE " +
            "schedule" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "schedule_id TEXT," +
            "creator_id INTEGER," +
            "title TEXT," +
            "content TEXT," +
            "chatid TEXT," +
            "starttime TEXT," +
            "endtime TEXT," +
            "creator_name TEXT," +
            "readflag INTEGER NOT NULL DEFAULT 0," +
            "self_id INTEGER," + "type INTEGER NOT NULL DEFAULT 0)";
    /**
     * rank_id is unique through user_rank_unique, and that index does not include companyid. A
     * rank_id can therefore appear once in the whole table, not once per company. The work and
     * region tables follow the same rule.
     */
    private static final String CREATE_USER_RANK_TABLE_SQL = "CREATE TABLE  " + TABLE.USER_RANK + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "rank_id INTEGER NOT NULL," + "rank_name TEXT NOT NULL," + "companyid INTEGER NOT NULL)";

    private static final String CREATE_USER_WORK_TABLE_SQL = "CREATE TABLE  " + TABLE.USER_WORK + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "work_id INTEGER NOT NULL," + "work_name TEXT NOT NULL," + "companyid INTEGER NOT NULL)";
    /**
     * group_id is unique through group_timespan_unique. The "replace into" in the version 3
     * migration relies on that index to overwrite a group's earlier row instead of adding a second
     * one.
     */
    private static final String CREATE_GROUP_TIMESPAN_TABLE_SQL = "CREATE TABLE "
            + TABLE.GROUP_TIMESPAN + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "group_id TEXT NOT NULL," +
            "timespan INTEGER  )";
    private static final String CREATE_GROUP_TIMESPAN_UNIQUE_INDEX = "CREATE UNIQUE INDEX group_timespan_unique ON " + TABLE.GROUP_TIMESPAN + "(group_id)";
    /**
     * Regions carry a parentid that defaults to 0.
     */
    private static final String CREATE_USER_REGION_TABLE_SQL = "CREATE TABLE  " + TABLE.USER_REGION + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "region_id INTEGER NOT NULL," + "region_name TEXT NOT NULL," + "parentid INTEGER NOT NULL DEFAULT 0," + "companyid INTEGER NOT NULL)";

    private static final String CREATE_USER_RANK_UNIQUE_INDEX = "CREATE UNIQUE INDEX user_rank_unique ON " + TABLE.USER_RANK + "(rank_id)";

    private static final String CREATE_USER_WORK_UNIQUE_INDEX = "CREATE UNIQUE INDEX user_work_unique ON " + TABLE.USER_WORK + "(work_id)";

    private static final String CREATE_USER_REGION_UNIQUE_INDEX = "CREATE UNIQUE INDEX user_region_unique ON " + TABLE.USER_REGION + "(region_id)";

    /**
     * Each outgoing broadcast conversation belongs to self_id. contenttype and subject must be
     * supplied.
     */
    private static final String CREATE_BROADCAST_CHAT_TABLE_SQL = "CREATE TABLE "
            + TABLE.IM_BROADCAST_CHAT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "chatid TEXT NOT NULL,"
            + "content TEXT,"
            + "contenttype INTEGER NOT NULL,"
            + "subject TEXT NOT NULL,"
            + "sendtime TEXT,"
            + "reciver TEXT,"
            + "self_id INTEGER NOT NULL)";
    /**
     * sendflag is NOT NULL with no default, so every insert must set it. reciver_count starts at
     * 0.
     */
    private static final String CREATE_BROADCAST_CONTENT_TABLE_SQL = "CREATE TABLE "
            + TABLE.IM_BROADCAST_CONTENT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"

            + "chatid TEXT NOT NULL," +

            "broadcast_id TEXT NOT NULL," + "content TEXT,"
            + "contenttype INTEGER NOT NULL,"
            + "attachment TEXT,"
            + "attachment_name TEXT,"
            + "attachment_size INTEGER,"
            + "attachment_url TEXT,"
            + "sendtime TEXT,"
            + "reciver_count INTEGER NOT NULL DEFAULT 0,"
            + "sendflag INTEGER NOT NULL,"
            + "self_id INTEGER NOT NULL)";
    /**
     * new_count is nullable here with DEFAULT 0. The version 5 step adds it as NOT NULL DEFAULT 0
     * only when the column is not already present.
     */
    private static final String CREATE_BROADCAST_MEMBER_TABLE_SQL = "CREATE TABLE "
            + TABLE.BROADCAST_REPLY + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "broadcast_id TEXT NOT NULL,"
            + "recive_count INTEGER  DEFAULT 0,"
            + "new_count INTEGER  DEFAULT 0,"
            + "recive_time INTEGER DEFAULT 0 ,"
            + "userid INTEGER NOT NULL DEFAULT 0)";
    /**
     * _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the rowid of a deleted
     * highest row for a later queued item.
     */
    private static final String CREATE_BROADCAST_SEND_QUEUE_TABLE_SQL = "CREATE TABLE "
            + TABLE.BROADCAST_SEND_QUEUE
            + "(_id INTEGER PRIMARY KEY," + "broadcast_id INTEGER NOT NULL," + "self_id INTEGER NOT NULL," + "content TEXT NOT NULL)";

    /**
     * special_id is unique. In both onCreate and the version 7 block this index is created after
     * its table, because CREATE INDEX on a table that does not exist throws.
     */
    private static final String CREATE_SPECIAL_LIST_UNIQUE_INDEX = "CREATE UNIQUE INDEX special_list_index ON " + TABLE.SPECIAL_LIST_HIDETYPE + "(special_id)";

    private static final String CREATE_SPECIAL_WHITE_LIST = "CREATE TABLE " + TABLE.SPECIAL_WHTE_LIST + "(_id INTEGER PRIMARY KEY," + "special_id INTEGER NOT NULL," + "white_id INTEGER NOT NULL)";

    /**
     * id_type defaults to -1 and hide_type to 0 when a row leaves them out.
     */
    private static final String CREATE_SPECIAL_LIST_HIDETYPE = "CREATE TABLE " + TABLE.SPECIAL_LIST_HIDETYPE + "(_id INTEGER PRIMARY KEY," + "special_id INTEGER NOT NULL," + "hide_type INTEGER NOT NULL DEFAULT 0," + "id_type INTEGER NOT NULL DEFAULT -1)";

    /**
     * Rows are owned by userid, which defaults to 0, and status starts at 0. The remaining fields
     * are stored as text.
     */
    private static final String CREATE_MMTF_TABLE_SQL = "CREATE TABLE " + TABLE.IM_MMTF +
            "(_id INTEGER PRIMARY KEY," + "date TEXT," +
            "uploadtime TEXT," +
            "airport TEXT," +
            "fly_num TEXT," +
            "login_num TEXT," +
            "status INTEGER NOT NULL DEFAULT 0," +
            "images TEXT," +
            "userid INTEGER NOT NULL DEFAULT 0," +
            "errcode TEXT," + "usercode TEXT)";
    /**
     * content is already part of this string, which is why the version 14 ALTER adds it only to
     * files at exactly 14. updatetype is text with default '1'.
     */
    private static final String CREATE_COLLECTION_TABLE_SQL = "CREATE TABLE " +
            TABLE.CHAT_COLLECTION +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "userid INTEGER NOT NULL,"
            + "serder INTEGER NOT NULL,"
            + "msg_id VARCHAR(20) NOT NULL,"
            + "isgroup VARCHAR(1) NOT NULL,"
            + "groupid VARCHAR(20) DEFAULT NULL,"
            + "msgtype INTEGER NOT NULL,"
            + "msgsize INTEGER NOT NULL,"
            + "sendtime INTEGER NOT NULL,"
            + "content TEXT NOT NULL DEFAULT 0,"
            + "message VARCHAR(3000) NOT NULL,"
            + "isthumbnail INTEGER  NOT NULL DEFAULT 1,"
            + "fileName VARCHAR(300),"
            + "filelen INTEGER DEFAULT NULL,"
            + "filepath VARCHAR(40) DEFAULT NULL,"
            + "fileurl VARCHAR(40) DEFAULT NULL,"
            + "updatetype VARCHAR(1) NOT NULL DEFAULT '1'," +
            "updatetime INTEGER NOT NULL)";
    /**
     * One row per user_id. Every setting column is nullable, so a missing value reads back as null
     * rather than a default.
     */
    private static final String CREATE_CONFIG_TABLE_SQL = "CREATE TABLE " + TABLE.IM_CONFIG +
            "(user_id INTEGER PRIMARY KEY," + "startup_run INTEGER," +
            "show_noti_icon INTEGER," +
            "sych_msg INTEGER," +
            "micro_mode INTEGER," +
            "msg_noti_type INTEGER," +
            "language INTEGER," +
            "font INTEGER," +
            "font_size INTEGER," +
            "im_background TEXT," +
            "file_size_max INTEGER," +
            "status_pull_timeout INTEGER," +
            "subscrib_max INTEGER," +
            "heartbeat_interval INTEGER," +
            "service_valid_span INTEGER," +
            "status_pull_max INTEGER," +
            "status_pull_max_recent_contact INTEGER," +
            "self_info_submit_span INTEGER," +
            "is_voice_permit INTEGER)";
    /**
     * usertype is NOT NULL with no default, so every insert must set it.
     */
    private static final String CREATE_FGROUP_MEMBER_TABLE_SQL = "CREATE TABLE " + TABLE.IM_FGROUP_MEMBER + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "groupid VARCHAR(20)  NOT NULL,"
            + "userid INTEGER NOT NULL," + "usertype INTEGER NOT NULL" +
            ")";

    /**
     * namechangeid and groupnotice are NOT NULL with no default, so every insert must supply them.
     */
    private static final String CREATE_FGROUP_TABLE_SQL = "CREATE TABLE " + TABLE.IM_FGROUP
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"

            + "createrid INTEGER NOT NULL," +

            "groupid VARCHAR(20)  NOT NULL,"
            + "groupname VARCHAR(50)  NOT NULL,"
            + "namechangeid INTEGER NOT NULL,"
            + "namechangetime INTEGER NOT NULL DEFAULT 0,"
            + "groupnotice VARCHAR(50)  NOT NULL,"
            + "noticechangeid INTEGER NOT NULL DEFAULT 0,"
            + "noticechangetime INTEGER NOT NULL DEFAULT 0,"
            + "grouptime INTEGER NOT NULL DEFAULT 0,"
            + "groupusernumber INTEGER NOT NULL DEFAULT 0)";
    /**
     * file_size, file_load_size, download_flag and expire_flag all start at 0. The table is
     * created by the version 11 upgrade for older files.
     */
    private static final String CREATE_FILE_TABLE_SQL = "CREATE TABLE " + TABLE.IM_FILE + "(_id INTEGER PRIMARY KEY," + "ownerid INTEGER NOT NULL," + "chatid VARCHAR(20)  NOT NULL," + "msg_id INTEGER NOT NULL," + "senderid INTEGER NOT NULL," + "sendtime INTEGER," + "file_path TEXT," + "file_name TEXT," + "file_url TEXT," + "file_size INTEGER NOT NULL DEFAULT 0,"
            + "file_load_size INTEGER NOT NULL DEFAULT 0,"
            + "download_flag INTEGER NOT NULL DEFAULT 0," + "expire_flag INTEGER NOT NULL DEFAULT 0)";

    /**
     * robot_id is the primary key, so each robot has at most one row.
     */
    private static final String CREATE_ROBOT_TABLE_SQL = "CREATE TABLE " + TABLE.ROBOT + "(robot_id INTEGER PRIMARY KEY," + "robot_type INTEGER," + "robot_attr INTEGER," + "robot_greetings TEXT," + "robot_menu TEXT)";

    private static final String CREATE_VOICE_TO_TEXT_TABLE_SQL = "CREATE TABLE " + TABLE.VOICE_TO_TEXT + "(audio_txt_id INTEGER PRIMARY KEY AUTOINCREMENT," + "conv_id INTEGER," + "msg_id INTEGER," + "user_id INTEGER," + "msg_time TEXT," + "message TEXT)";

    /**
     * groupid is the primary key, so each group has at most one row in virtual_member_list.
     */
    private static final String CREATE_VIRTUAL_GROUP_TABLE_SQL = "CREATE TABLE " +
            TABLE.VIRTUAL_MEMBER_LIST +
            "(main_userid INTEGER NOT NULL DEFAULT 0," +
            "groupid INTEGER PRIMARY KEY DEFAULT 0," +
            "member_num INTEGER NOT NULL DEFAULT 0," +
            "single_svc_num INTEGER NOT NULL DEFAULT 0," +
            "timeout_minute TEXT," +
            "waiting_prompt TEXT," +
            "hangup_prompt TEXT," +
            "oncall_prompt TEXT," +
            "real_code INTEGER NOT NULL DEFAULT 0," +
            "update_time INTEGER NOT NULL DEFAULT 0)";
    /**
     * The key is groupid alone, so this table can hold only one row per groupid whatever its
     * userid.
     */
    private static final String CREATE_VIRTUAL_GROUP_MEMBERLIST_TABLE_SQL = "CREATE TABLE " +
            "virtual_group_text" +
            "(groupid INTEGER PRIMARY KEY DEFAULT 0," +
            "userid INTEGER NOT NULL DEFAULT 0," +
            "svc_status INTEGER NOT NULL DEFAULT 0," +
            "update_type INTEGER NOT NULL DEFAULT 0," +
            "update_time INTEGER NOT NULL DEFAULT 0)";

    /**
     * After an im_chat row is deleted, the trigger removes that owner's messages for the chat
     * (chatid and ownerid both match). It then removes every member row for the chatid, whichever
     * user owned the deleted row.
     */
    private static final String CHAT_DELETE_ON_DELETE_TRIGGER = "CREATE TRIGGER chat_delete_on_delete_trigger  AFTER DELETE ON im_chat BEGIN   DELETE FROM im_chat_content  WHERE chatid=old.chatid and ownerid=old.userid;  DELETE FROM im_chat_member  WHERE chatid=old.chatid; END";

    /**
     * Enforces one login row per userid.
     */
    private static final String CREATE_LOGIN_UNIQUE_INDEX = "CREATE UNIQUE INDEX login_unique ON " + TABLE.LOGIN_INFO + "(userid)";
    /**
     * Context from the first getInstance call. It is read only by the version 3 upgrade, to reach
     * SharedPreferences and resources.
     */
    private Context mContext;

    /**
     * synchronized so concurrent first calls cannot build two helpers. The context passed on later
     * calls is ignored once the instance exists.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            DBLog.write_V39_Mesage("SQLiteDatabase.loadLibs===>>");
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    /**
     * Passes a null cursor factory, so the framework's default cursors are used. Nothing is opened
     * until one of the getters is called.
     */
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Returns SQLiteOpenHelper's writable database. The first call opens the file and runs
     * onCreate or onUpgrade before returning. If the file cannot be opened, the framework throws
     * SQLiteException.
     */
    public SQLiteDatabase getWritableDatabase(String psw) {
        return super.getWritableDatabase();
    }

    /**
     * The framework tries to open the database for writing and falls back to read-only only when
     * that fails.
     */
    public SQLiteDatabase getReadableDatabase(String psw) {
        return super.getReadableDatabase();
    }

    /**
     * The framework calls this once for a file with no stored version, inside a transaction, and
     * then stores DB_VERSION. If any statement throws, nothing is committed. Tables must be
     * created before the indexes on them, and the three chat tables before the trigger that
     * deletes from them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DBLog.write_V39_Mesage("SQLiteDatabase db onCreate===>>");
        DBLog.write_V39_Mesage("onUpgrade DB_VERSION==>" + DB_VERSION);
        db.execSQL(CREATE_COMPANY_TABLE_SQL);
        db.execSQL(CREATE_USER_TABLE_SQL);
        db.execSQL(CREATE_DEPT_TABLE_SQL);
        db.execSQL(CREATE_DEPT_USER_TABLE_SQL);
        db.execSQL(CREATE_CHAT_TABLE_SQL);
        db.execSQL(CREATE_CHATCONTENT_TABLE_SQL);
        db.execSQL(CREATE_CHATMEMBER_TABLE_SQL);

        db.execSQL(CREATE_ACCOUNT_TABLE_SQL);
        db.execSQL(CREATE_PREFERENCES_TABLE_SQL);
        db.execSQL(CREATE_USER_FAVORITE_SQL);
        db.execSQL(CREATE_USER_FAVORITE_DEPT_SQL);
        db.execSQL(CREATE_BROADCAST_TABLE_SQL);
        db.execSQL(CREATE_CGROUP_TABLE_SQL);
        db.execSQL(CREATE_CGROUP_MEMBER_TABLE_SQL);

        // Lookup indexes come after the contact, department and dept_user tables they cover.
        db.execSQL(CREATE_DEPT_INDEX);
        db.execSQL(CREATE_USER_INDEX);
        db.execSQL(CREATE_USER_INDEX1);
        db.execSQL(CREATE_USER_INDEX2);
        db.execSQL(CREATE_USER_INDEX3);
        db.execSQL(CREATE_USERDEPT_INDEX1);
        db.execSQL(CREATE_USERDEPT_INDEX2);

        // Created once im_chat, im_chat_content and im_chat_member all exist.
        db.execSQL(CHAT_DELETE_ON_DELETE_TRIGGER);

        // Unique indexes. Any duplicate rows would make these fail, which cannot happen here
        // because the tables are still empty.
        db.execSQL(CREATE_USER_UNIQUE_INDEX);
        db.execSQL(CREATE_DEPT_UNIQUE_INDEX);
        db.execSQL(CREATE_USERDEPT_UNIQUE_INDEX);
        db.execSQL(CREATE_LOGIN_UNIQUE_INDEX);
        db.execSQL(CREATE_MSGID_INDEX);
        db.execSQL(CREAT_SCHEDULE_TABLE_SQL);
        db.execSQL(CREATE_SCHEDULE_MEMBER_TABLE_SQL);
        db.execSQL(CREATE_STATUS_TIMESTAMP_TABLE_SQL);

        // The platform tables come before ecloud_platform_unique, which indexes one of them.
        db.execSQL(CREATE_PLATFORM_TABLE_SQL);
        db.execSQL(CREATE_PLATFORM_GROUP_TABLE_SQL);
        db.execSQL(CREATE_PLATFORM_GROUP_MEMBER_TABLE_SQL);
        db.execSQL(CREATE_PLATFORM_CHAT_TABLE_SQL);
        db.execSQL(CREATE_PLATFORM_CHATATTACH_TABLE_SQL);
        db.execSQL(CREATE_PLATFORM_UNIQUE_INDEX);

        // The rank, work and region tables, and then their unique indexes.
        db.execSQL(CREATE_USER_RANK_TABLE_SQL);
        db.execSQL(CREATE_USER_WORK_TABLE_SQL);
        db.execSQL(CREATE_USER_REGION_TABLE_SQL);
        db.execSQL(CREATE_USER_RANK_UNIQUE_INDEX);
        db.execSQL(CREATE_USER_WORK_UNIQUE_INDEX);
        db.execSQL(CREATE_USER_REGION_UNIQUE_INDEX);
        // The version 3 upgrade creates this same run of tables for older files.
        db.execSQL(CREATE_CHAT_READER_TABLE_SQL);
        db.execSQL(CREATE_GROUP_TIMESPAN_TABLE_SQL);
        db.execSQL(CREATE_GROUP_TIMESPAN_UNIQUE_INDEX);
        db.execSQL(CREATE_BROADCAST_CHAT_TABLE_SQL);
        db.execSQL(CREATE_BROADCAST_CONTENT_TABLE_SQL);
        db.execSQL(CREATE_BROADCAST_MEMBER_TABLE_SQL);
        db.execSQL(CREATE_BROADCAST_SEND_QUEUE_TABLE_SQL);

        // The hide-type table comes before the index on special_id.
        db.execSQL(CREATE_SPECIAL_LIST_HIDETYPE);
        db.execSQL(CREATE_SPECIAL_LIST_UNIQUE_INDEX);
        db.execSQL(CREATE_SPECIAL_WHITE_LIST);
        db.execSQL(CREATE_MMTF_TABLE_SQL);
        db.execSQL(CREATE_CONFIG_TABLE_SQL);
        db.execSQL(CREATE_FGROUP_MEMBER_TABLE_SQL);
        db.execSQL(CREATE_FGROUP_TABLE_SQL);

        // These two indexes need im_chat_member and im_chat_content, which are created earlier in
        // this method.
        db.execSQL(CREATE_CHAT_MEMBER_INDEX);
        db.execSQL(CREATE_CHAT_CONTENT_INDEX);

        // The remaining tables have no indexes.
        db.execSQL(CREATE_FILE_TABLE_SQL);
        db.execSQL(CREATE_ROBOT_TABLE_SQL);
        db.execSQL(CREATE_VOICE_TO_TEXT_TABLE_SQL);
        db.execSQL(CREATE_COLLECTION_TABLE_SQL);
        db.execSQL(CREATE_VIRTUAL_GROUP_TABLE_SQL);
        db.execSQL(CREATE_VIRTUAL_GROUP_MEMBERLIST_TABLE_SQL);
    }

    /**
     * Gives callers the schema version this helper expects.
     */
    public static int getVersion() {
        return DB_VERSION;
    }

    /**
     * Runs every step whose bound is above the stored version, in order, inside the framework's
     * upgrade transaction. Each guard is "oldVersion < N", so the increments in the early blocks
     * never change which blocks run. For example, a database at 9 runs the 10, 11, 13, 14, 15 and 16
     * blocks, and one at 14 runs the 14-only block, then 15 and 16. Every column added here must
     * also appear in the matching CREATE string, because a fresh install goes through onCreate
     * only.
     */
    @Override
    @SuppressWarnings("static-access")
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DBLog.write_V39_Mesage("onUpgrade newVersion==>" + newVersion);
        DBLog.write_V39_Mesage("onUpgrade oldVersion==>" + oldVersion);
        // Step to version 2: adds appstatus with the same default as CREATE_PLATFORM_TABLE_SQL.
        if (oldVersion < 2) {
            db.execSQL("alter table ecloud_platform  add appstatus INTEGER  NOT NULL DEFAULT 1");
            oldVersion++;
        }
        // Step to version 3. It creates new tables and indexes, adds columns, and moves group
        // timespans out of SharedPreferences. The timespan table and its unique index must exist
        // before the replace statements further down in this block.
        if (oldVersion < 3) {
            db.execSQL(CREATE_USER_RANK_TABLE_SQL);
            db.execSQL(CREATE_USER_WORK_TABLE_SQL);
            db.execSQL(CREATE_USER_REGION_TABLE_SQL);
            db.execSQL(CREATE_USER_RANK_UNIQUE_INDEX);
            db.execSQL(CREATE_USER_WORK_UNIQUE_INDEX);
            db.execSQL(CREATE_USER_REGION_UNIQUE_INDEX);
            db.execSQL(CREATE_CHAT_READER_TABLE_SQL);
            // SQLite accepts ADD COLUMN ... NOT NULL only when a non-null default is given, so
            // each NOT NULL column added in this method carries a DEFAULT.
            db.execSQL("alter table im_dept_user  add region_id INTEGER  NOT NULL DEFAULT 0");
            db.execSQL("alter table im_dept_user  add work_id INTEGER  NOT NULL DEFAULT 0");
            db.execSQL("alter table im_dept_user  add rank_id INTEGER  NOT NULL DEFAULT 0");
            db.execSQL("alter table im_chat_content add msg_type INTEGER NOT NULL DEFAULT 0");
            db.execSQL("alter table im_chat_content add yhby_read_tag INTEGER NOT NULL DEFAULT 0");
            db.execSQL("alter table im_chat add msg_type INTEGER NOT NULL DEFAULT 0");
            db.execSQL(CREATE_GROUP_TIMESPAN_TABLE_SQL);
            db.execSQL(CREATE_GROUP_TIMESPAN_UNIQUE_INDEX);
            // Move per-group timespans from shared preferences into the group_timespan table
            String timespanSql = "replace into group_timespan(group_id,timespan) values(?,?)";
            // The preferences file name comes from a string resource. MODE_PRIVATE is a static
            // constant read through the instance, which is what the @SuppressWarnings on this
            // method covers.
            SharedPreferences mPrefs = mContext.getSharedPreferences(mContext.getResources().getString(R.string.packagename), mContext.MODE_PRIVATE);
            // chattype 1 marks the chats whose chatid is used as a preference key for a timespan.
            Cursor c = db.rawQuery("select chatid from im_chat where  chattype=?", new String[] { "1" });
            while (c.moveToNext()) {
                String groupId = c.getString(0);
                // getInt returns 0 for a missing key, so 0 counts as no stored value. For example,
                // group 12345 with a stored 30 gets the row (12345, 30), and its key is removed; a
                // group with nothing stored is skipped.
                int timespan = mPrefs.getInt(groupId, 0);
                if (timespan != 0) {
                    db.execSQL(timespanSql, new Object[] { groupId, timespan });
                    // commit writes synchronously, so each key is gone before the next row is
                    // read.
                    mPrefs.edit().remove(groupId).commit();
                }
            }
            // Closed only after the loop has finished reading every group chat.
            c.close();
            // Sets fixed chattype values on two fixed chat ids. The version 4 block repeats both
            // updates, and running them twice leaves the same result.
            db.execSQL("update im_chat set chattype=? where chatid=?", new String[] { String.valueOf(1), "0000000000000000000" });
            db.execSQL("update im_chat set chattype=? where chatid=?", new String[] { String.valueOf(6),
                    "1387201386" });
            // The broadcast chat, content and reply tables. Their CREATE strings already contain
            // every column, including new_count.
            db.execSQL(CREATE_BROADCAST_CHAT_TABLE_SQL);
            db.execSQL(CREATE_BROADCAST_CONTENT_TABLE_SQL);
            db.execSQL(CREATE_BROADCAST_MEMBER_TABLE_SQL);

            db.execSQL("alter table im_chat_content add yhwy_src_msg_id INTEGER NOT NULL DEFAULT 0");
            db.execSQL(CREATE_BROADCAST_SEND_QUEUE_TABLE_SQL);
            db.execSQL("alter table im_chat_content add readtime INTEGER NOT NULL DEFAULT 0");
            // Guards compare against fixed bounds, so this increment does not stop the later
            // blocks from running.
            oldVersion++;

        }
        // Lets files already at version 3 receive the same two chattype corrections.
        if (oldVersion < 4) {
            db.execSQL("update im_chat set chattype=? where chatid=?", new String[] { String.valueOf(1), "0000000000000000000" });
            db.execSQL("update im_chat set chattype=? where chatid=?", new String[] { String.valueOf(6),
                    "1387201386" });
            oldVersion++;
        }
        // Files that passed through the version 3 block already got new_count from
        // CREATE_BROADCAST_MEMBER_TABLE_SQL. The check avoids a duplicate-column error, which
        // would abort the whole upgrade.
        if (oldVersion < 5) {
            if (!checkColumnExists2(db, "im_broadcast_reply", "new_count")) {
                db.execSQL("alter table im_broadcast_reply add new_count INTEGER NOT NULL DEFAULT 0");
            }
            oldVersion++;

        }
        if (oldVersion < 6) {

            // Adds create_time only when the stored CREATE text of im_chat does not already
            // mention it.
            if (!checkColumnExists2(db, "im_chat", "create_time")) {
                db.execSQL("alter table im_chat add create_time INTEGER NOT NULL DEFAULT 0");
            }
        }

        // Unguarded ALTERs. If the column already exists, the statement throws, the framework's
        // transaction rolls back, and the stored version stays unchanged.
        if (oldVersion < 7) {
            db.execSQL("alter table im_user add hide_type INTEGER NOT NULL DEFAULT 0");
            db.execSQL("alter table im_dept add is_show INTEGER NOT NULL DEFAULT 0");
            // The table is created before its unique index, then the white list and the im_mmtf
            // table follow.
            db.execSQL(CREATE_SPECIAL_LIST_HIDETYPE);
            db.execSQL(CREATE_SPECIAL_LIST_UNIQUE_INDEX);
            db.execSQL(CREATE_SPECIAL_WHITE_LIST);
            db.execSQL(CREATE_MMTF_TABLE_SQL);
        }

        // Adds the login columns that CREATE_ACCOUNT_TABLE_SQL already has, plus the config,
        // status timestamp and fgroup tables.
        if (oldVersion < 8) { // 增加配置项
            db.execSQL(CREATE_CONFIG_TABLE_SQL);
            db.execSQL("alter table ecloud_login add autoflag INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add serverip TEXT DEFAULT \"\"");
            db.execSQL("alter table ecloud_login add serverport INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add albumtime_self INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add infotime_self INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add is_info_submit INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add info_submit_time INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add vgrouptime INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add blacktime INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add defaultfreqcontacttime INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add freqdepttime INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add freqcontacttime INTEGER DEFAULT 0");
            db.execSQL("alter table ecloud_login add grouptime INTEGER DEFAULT 0");
            // Dropping and recreating the company table discards its rows, so the stored update
            // times restart at 0.
            db.execSQL("drop table ecloud_company");
            db.execSQL(CREATE_COMPANY_TABLE_SQL);
            db.execSQL(CREATE_STATUS_TIMESTAMP_TABLE_SQL); // 创建上、下线状态更新时间戳表

            db.execSQL(CREATE_FGROUP_MEMBER_TABLE_SQL);
            db.execSQL(CREATE_FGROUP_TABLE_SQL);

        }
        // Adds username_en to contacts.
        if(oldVersion < 9){
            db.execSQL("alter table im_user add username_en TEXT");
        }
        // Adds the favorite-department table and im_chat.is_top.
        if(oldVersion < 10) {
            db.execSQL(CREATE_USER_FAVORITE_DEPT_SQL);
            db.execSQL("alter table im_chat add is_top INTEGER NOT NULL DEFAULT 0");
        }

        // No step is tied to version 12, so a file at 11 runs this block and then goes straight to
        // the 13 block.
        if (oldVersion<11){
            db.execSQL("alter table im_user add fax VARCHAR(15)");
            db.execSQL("alter table im_user add address VARCHAR(60)");
            db.execSQL(CREATE_FILE_TABLE_SQL);
        }
        // Robot fields on messages are nullable text with no default.
        if(oldVersion < 13) {
            db.execSQL("alter table im_chat_content add robot_flag VARCHAR(40)");
            db.execSQL("alter table im_chat_content add robot_agent VARCHAR(40)");
            db.execSQL("alter table im_chat_content add robot_file_size VARCHAR(40)");
        }
        // Files below 14 get the collection table from the current CREATE string, which already
        // has content.
        if (oldVersion < 14) {
            db.execSQL(CREATE_COLLECTION_TABLE_SQL);
        }
        // Runs only for files at exactly 14. A file below 14 just created the table with content
        // in the previous block, so adding it again would throw.
        if (oldVersion == 14){
            db.execSQL("alter table im_chat_collection add content TEXT NOT NULL DEFAULT 0");
        }
        // Adds im_dept.hide_type with default 2, matching CREATE_DEPT_TABLE_SQL, and
        // im_chat_content.message.
        if (oldVersion < 15){
            db.execSQL("alter table im_dept add hide_type INTEGER NOT NULL DEFAULT 2");
            db.execSQL("alter table im_chat_content add message TEXT NOT NULL DEFAULT 0");
        }

        // Newest step. Its columns and defaults match CREATE_CHAT_TABLE_SQL and
        // CREATE_CHAT_CONTENT_TABLE_SQL.
        if (oldVersion < 16){
            db.execSQL("alter table im_chat add isshow INTEGER NOT NULL DEFAULT 1");
            db.execSQL("alter table im_chat_content add isaite INTEGER NOT NULL DEFAULT 0");
        }

    }

    /**
     * Reports whether a column exists by looking for its name in the table's stored CREATE text in
     * sqlite_master. SQLite rewrites that text when ADD COLUMN runs, so columns added by ALTER are
     * found too.
     */
    private boolean checkColumnExists2(SQLiteDatabase db, String tableName, String columnName) {
        // Stays false when nothing matches or the query throws.
        boolean result = false;
        Cursor cursor = null;

        try {
            // The table's CREATE statement in sqlite_master mentions the column if it exists
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tableName, "%" + columnName + "%"});
            // LIKE with the name between wildcards is a substring match and ignores ASCII case.
            // Any mention of the name in the CREATE text counts, even as part of a longer column
            // name.
            if (null != cursor && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            // Query errors are printed and swallowed, and the method answers false.
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // True only when a row for the table had CREATE text containing the name.
        return result;
    }

}
