/*
 * Groups the View, Presenter and Model interfaces; only Presenter declares a method, logout.
 */
package com.lordalia.stvgamesdk.plugin.addication.contract;

public interface AddictionContract {

    interface View {


    }

    interface Presenter {

        void logout();

    }

    interface Model {

    }
}
