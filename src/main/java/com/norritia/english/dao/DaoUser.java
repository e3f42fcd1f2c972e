/*
 * Binds BaseDao to the user table for EntityUser rows and adds no methods of its own.
 */
package com.norritia.english.dao;

import com.norritia.english.entity.EntityUser;
import com.norritia.english.entity.table.TableUser;
import com.norritia.english.support.database.dao.BaseDao;

/**
 * 用户.
 */
public class DaoUser extends BaseDao<EntityUser> {

    public DaoUser(){
        super(TableUser.TABLE_NAME);
    }

}
