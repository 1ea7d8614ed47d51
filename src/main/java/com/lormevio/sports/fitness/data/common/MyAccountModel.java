/*
 * Pairs a MyWallet with an AppTBPageModel in one mutable holder. The no-argument constructor
 * leaves both null, so either part may be missing until it is set.
 */
package com.lormevio.sports.fitness.data.common;

import com.lormevio.sports.fitness.data.response.AppTBPageModel;
import com.lormevio.sports.fitness.data.response.MyWallet;

public class MyAccountModel {
    private MyWallet wallet;
    private AppTBPageModel tbModel;

    public MyAccountModel() {
    }

    public MyAccountModel(MyWallet wallet, AppTBPageModel tbModel) {
        this.wallet = wallet;
        this.tbModel = tbModel;
    }

    public MyWallet getWallet() {
        return wallet;
    }

    public void setWallet(MyWallet wallet) {
        this.wallet = wallet;
    }

    public AppTBPageModel getTbModel() {
        return tbModel;
    }

    public void setTbModel(AppTBPageModel tbModel) {
        this.tbModel = tbModel;
    }

    @Override
    public String toString() {
        // Uses each part's own toString, and a part that was never set prints as null.
        return "MyAccountModel{" +
                "wallet=" + wallet +
                ", tbModel=" + tbModel +
                '}';
    }
}
