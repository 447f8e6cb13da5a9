package com.dorsaza.anypay.service;

/**
 * Stand-in for the master-control payment SDK's transaction-end callback (outside code): the
 * result JSON of a transaction.
 */
public interface IOnTransEndListener {

    void onTransEnd(String result);
}
