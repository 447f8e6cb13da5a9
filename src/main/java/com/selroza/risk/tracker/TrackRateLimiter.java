/*
 * Throttles tracking by blocking events for a server-set interval, measured from when that
 * interval was set. A read-write lock guards the two time fields.
 */
package com.selroza.risk.tracker;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 简单频率控制
 * */
public class TrackRateLimiter {

    public static TrackRateLimiter INSTANCE = new TrackRateLimiter();

    public long intervalMillis = 0;
    public long lastUpdateTime = 0;
    public ReadWriteLock lock = new ReentrantReadWriteLock();

    public static TrackRateLimiter getInstance(){
        return INSTANCE;
    }

    /**
     * Ignores non-numeric, zero or negative input. Otherwise it blocks events for that many
     * seconds from now; for example, "30" sets intervalMillis to 30000.
     */
    public void setInterval(String intervalSeconds){

        long seconds;

        try{
            seconds = Long.valueOf(intervalSeconds);
            if(seconds <= 0){
                return;
            }
        }catch (NumberFormatException e){
            return;
        }

        lock.writeLock().lock();

        try{
            lastUpdateTime = System.currentTimeMillis();
            intervalMillis = seconds * 1000;
        }catch (Throwable t){

        }

        lock.writeLock().unlock();

    }

    /**
     * Returns false until lastUpdateTime plus intervalMillis has passed. With both at 0, as they
     * start, every call is allowed.
     */
    public boolean isAllowed(){
        lock.readLock().lock();
        boolean result = true;
        try{
            long now = System.currentTimeMillis();
            result = now < lastUpdateTime + intervalMillis ? false : true;
        }catch (Throwable t){
        }
        lock.readLock().unlock();
        return result;
    }

}
