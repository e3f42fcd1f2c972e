/*
 * Base for in-memory cache modules that act as CacheTask task callbacks; subclasses implement
 * clear and use isSuccess, which accepts a RestResult only when it is non-null with code 0.
 */
package com.norritia.english.entity;

import com.norritia.english.entity.server.RestResult;
import com.norritia.english.support.service.CacheTask;

/**
 * 内存里面缓存
 */
public abstract class CacheModule<T> implements CacheTask.ITaskCallback<T>{
    /**
     * 清空内存缓存
     */
    public abstract void clear();
    /**
     * 请求是否成功
     * @param result
     * @return
     */
    protected boolean isSuccess(RestResult result){
        if(result == null || result.getCode() != 0){
            return false ;
        }
        return true ;
    }
}
