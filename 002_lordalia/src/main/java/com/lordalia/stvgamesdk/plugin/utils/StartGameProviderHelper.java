/*
 * Records, removes and lists launched game package names through a content provider. Every
 * operation first resolves the provider URI with getOptionUri, which picks one of two authorities
 * depending on DensityUtil.isTvOption. startGame inserts one row, deleteHistory deletes rows
 * matching a package name, and findGames reads the packageName column back into StartGame objects.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StartGameProviderHelper {
    /**
     * Its content resolver is used for all inserts, deletes and queries.
     */
    private Context context;

    public StartGameProviderHelper(Context context) {
        this.context = context;
    }

    /**
     * Inserts a single row whose only value is the package name under the StartGame.PACKAGENAME
     * column.
     */
    public void startGame(String packageName){
        ContentValues values = new ContentValues();
        values.put(StartGame.PACKAGENAME,packageName);

        Uri uri = getOptionUri(context);
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(uri,values);
    }


    /**
     * The same path, "/game", is used under both authorities; only the provider authority changes
     * with the TV check.
     */
    private Uri getOptionUri(Context context) {
        Uri uri = null;
        if (DensityUtil.isTvOption(context)) {
            uri = Uri.parse("content://com.lordalia.xiaoy.provider.StartGameProvider/game");
        } else {
            uri = Uri.parse("content://com.xy51.xiaoy.provider.StartGameProvider/game");
        }
        Logger.i("当前拥有的uri"+uri.getAuthority().toString());
        return uri;
    }

    /**
     * Deletes every row whose packageName equals the argument, bound through the "?" placeholder.
     */
    public void deleteHistory(String packageName){
        Uri uri = getOptionUri(context);
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri,StartGame.PACKAGENAME +"=?",new String[]{packageName});
    }

    public List<StartGameProviderHelper.StartGame> findGames(){
        List<StartGameProviderHelper.StartGame> startGames = new ArrayList<>();
        // The URI is chosen from Launcher's context, but the query itself runs through this
        // helper's context.
        Uri uri = getOptionUri(Launcher.getInstance().getContext());
        Cursor cursor = context.getContentResolver().query(uri, new String[]{StartGame.PACKAGENAME}, null, null, null);
        // A null cursor skips the loop, so the method then returns an empty list rather than null.
        while (cursor != null && cursor.moveToNext()) {
            StartGameProviderHelper.StartGame game = new StartGameProviderHelper.StartGame();
            // Only the packageName column is projected, so it is the single column getColumnIndex
            // can find.
            String packageName = cursor.getString(cursor.getColumnIndex(StartGame.PACKAGENAME));
            game.setPackageName(packageName);
            startGames.add(game);
        }
        if (cursor != null) {
            cursor.close();
        }
        return startGames;
    }


    /**
     * This is a static nested class, so instances hold no reference to the enclosing helper
     * and can be serialized on their own.
     */
    public static class StartGame implements Serializable {
        /**
         * Used as the column name for the insert values, the delete selection and the query
         * projection alike.
         */
        public static final String PACKAGENAME = "packageName";

        private String packageName;
        public StartGame() {
        }


        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "StartGame{" +
                    "packageName='" + packageName + '\'' +
                    '}';
        }
    }
}
