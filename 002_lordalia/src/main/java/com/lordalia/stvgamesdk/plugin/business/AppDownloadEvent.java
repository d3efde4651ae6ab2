/*
 * Handles the showDownloadBtn event by parsing its JSON data into DownloadShow and telling
 * Launcher to show or hide the download button. Null data or a null parse result does nothing.
 */
package com.lordalia.stvgamesdk.plugin.business;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.DownloadShow;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;

public class AppDownloadEvent extends ObservableEvent {

    public  static final String NAME = "showDownloadBtn";


    @Override
    public void run() {
        if(getData() != null) {
            DownloadShow downloadShow = GsonUtil.parseJsonToBean(getData(), DownloadShow.class);
            if (null != downloadShow) {
                Launcher.showDownloadBtn(downloadShow.isShow());
            }
        }
    }


}
