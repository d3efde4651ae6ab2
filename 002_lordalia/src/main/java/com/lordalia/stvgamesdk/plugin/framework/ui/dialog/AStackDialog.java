package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Dialog utils about stack, such as:<BR>
 * <li>check the dialog is at top of stack or not </li>
 * <li>get current dialog position index of stack</li>
 */
public abstract class AStackDialog extends ABaseDialog {

    /*====================================================
     *   Most recent show dialog is first of the stack
     *====================================================*/
    private static LinkedList<Dialog> mDialogStack = new LinkedList<>();

    public AStackDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        mDialogStack.remove(this);
        mDialogStack.addFirst(this);
    }

    @Override
    public void dismiss() {
        mDialogStack.remove(this);
        super.dismiss();
    }

    /**
     * getFirst() throws NoSuchElementException when the stack is empty.
     */
    public boolean isDialogAtTopStack() {
        return equals(mDialogStack.getFirst());
    }

    /**
     * If current dialog not in stack, return -1.
     *
     * @return position of stack, first is 0, second is 1, and so on.
     */
    public int getDialogStackIndex() {
        // Indices count from 0 at the most recently shown dialog. Entries are matched with
        // equals().
        int index = -1;
        Iterator<Dialog> iterator = mDialogStack.iterator();
        while (iterator.hasNext()) {
            Dialog dialog = iterator.next();
            ++index;
            if (dialog.equals(this))
                return index;
        }
        return -1;
    }
}
