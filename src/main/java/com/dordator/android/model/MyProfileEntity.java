/*
 * Profile response extending RequestBaseResult, so the error code and message sit beside the
 * profile fields in one object. It carries identity and MDM codes, department, contact, birthday
 * and avatar strings, name parts, title, job level, ordering, status and delete integers. It also
 * embeds a GestureLockEntity with its secret key and module list.
 */
package com.dordator.android.model;

import com.dordator.android.model.response.RequestBaseResult;

public class MyProfileEntity extends RequestBaseResult {

    public int id;
    public String person_id_mdm;
    public String update_time;
    public String email;
    public String person_code_mdm;
    public String dept_id_mdm;

    public String dept_name;
    public int zx_id;
    public String rn;
    public String birthday;
    public String avatar;
    public String fullName;
    public String tel;
    public int gender;
    public String last_name;
    public int is_delete;
    public String first_name;
    public String avatar_big;
    public String sign;
    public String title;
    public String addr;
    public String mobile;
    public String title_id;
    public int orderby;

    public GestureLockEntity gesture;

    public int dept_id;
    public int job_level;
    public int status;
    public int unavailable;

}
