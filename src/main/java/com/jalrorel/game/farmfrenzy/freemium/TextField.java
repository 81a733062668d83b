/*
 * Wraps an Android EditText in a field with a maximum length and a constraint word made of an
 * input kind plus flag bits. The constructor builds the EditText on the UI thread. setInputFilters
 * then turns iMaxSize and iConstraints into a length filter, an input type and an enabled state,
 * and hands the resulting view to the item; setMaxSize and setConstraints run it again. Edits are
 * checked against iMaxSize before they reach the text, and every text change notifies the item
 * through Internals.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Vector;

public class TextField extends Item
{
    /**
     * volatile because init sets it on the UI thread while the constructing thread polls it.
     */
    protected volatile EditText txtEdit = null;
    protected Button btnPhoneBook = null;
    protected int iMaxSize = 0;
    protected int iConstraints = 0;
    /**
     * The low 16 bits of the constraint word pick one of these kinds; unknown kinds get the plain
     * text type, like ANY.
     */
    public static final int ANY           = 0x0;
    public static final int EMAILADDR     = 0x1;
    public static final int NUMERIC       = 0x2;
    public static final int PHONENUMBER   = 0x3;
    public static final int URL           = 0x4;
    public static final int DECIMAL       = 0x5; 
    public static final int CONSTRAINT_MASK         = 0xffff;
    /**
     * Flag bits above CONSTRAINT_MASK, combined with a kind by OR.
     */
    public static final int PASSWORD                = 0x10000;
    public static final int UNEDITABLE              = 0x20000;
    public static final int SENSITIVE               = 0x40000;
    public static final int NON_PREDICTIVE          = 0x80000;
    public static final int INITIAL_CAPS_WORD       = 0x100000;
    public static final int INITIAL_CAPS_SENTENCE   = 0x200000;
    /**
     * One object serves as both the text watcher and the button click listener.
     */
    protected Internals internals = new Internals();
    /**
     * maxSize must be at least 1 and text no longer than it, else IllegalArgumentException is
     * thrown before anything is created. The EditText must exist before setText, and iMaxSize and
     * iConstraints must be set before setInputFilters reads them.
     */
    public TextField(String label, String text, int maxSize, int constraints)
    {
        if(maxSize < 1 || (text != null && text.length() > maxSize))
            throw new IllegalArgumentException();
        init();
        setLabel(label);

        txtEdit.setText(text);
        txtEdit.addTextChangedListener(internals);
        iMaxSize = maxSize;
        iConstraints = constraints;
        setInputFilters();
    }
    public String getString()
    {
        return this.txtEdit.getText().toString();
    }
    public void setString(String text)
    {
        if(text != null && text.length() > iMaxSize)
            throw new IllegalArgumentException();
        this.txtEdit.setText(text);
    }
    /**
     * Copies the whole text to the start of data and returns its length; data must hold at least
     * that many chars.
     */
    public int getChars(char[] data)
    {
        if(data == null)throw new NullPointerException();
        String text = getString();
        if(data.length < text.length())throw new ArrayIndexOutOfBoundsException();
        int i=0;
        for(i=0; i<text.length(); i++)
            data[i] = text.charAt(i);
        return i;
    }
    /**
     * Checks offset and length against the array, then the resulting text against iMaxSize. Null
     * data skips these checks and passes null on to setString.
     */
    public void setChars(char[] data, int offset, int length)
    {
        String text = null;
        if(data != null)
        {
            if(offset < 0 || offset > data.length || length < 0 || offset + length > data.length)
                throw new ArrayIndexOutOfBoundsException();
            text = String.valueOf(data, offset, length);
            if(text.length() > iMaxSize)
                throw new IllegalArgumentException();
        }
        setString(text);
    }
    /**
     * Rejects the insert when the current length plus the src length would exceed iMaxSize; with
     * max 10 and 8 chars present, at most 2 more fit.
     */
    public void insert(String src, int position)
    {
        if(src == null)throw new NullPointerException();
        if((size() + src.length()) > iMaxSize)
            throw new IllegalArgumentException();
        txtEdit.getText().insert(position, src);
    }
    public void insert(char[] data, int offset, int length, int position)
    {
        if(data == null)throw new NullPointerException();
        if(offset < 0 || offset > data.length || length < 0 || offset + length > data.length)
                throw new ArrayIndexOutOfBoundsException();
        String text = String.valueOf(data, offset, length);
        if((size() + text.length()) > iMaxSize)
            throw new IllegalArgumentException();
        txtEdit.getText().insert(position, text);
    }
    /**
     * Removes length chars starting at offset, and the range must lie inside the text: "abcdef"
     * with offset 2 and length 3 leaves "abf". A zero length passes the checks and changes
     * nothing.
     */
    public void delete(int offset, int length)
    {
        int txtlen = size();
        if(     offset < 0 || offset > txtlen
            || length < 0 || offset + length > txtlen)
            throw new ArrayIndexOutOfBoundsException();
        if(length > 0)
            txtEdit.getText().delete(offset, offset + length);
    }
    public int getMaxSize()
    {
        return iMaxSize;
    }
    public int setMaxSize(int maxSize)
    {
        if(maxSize < 1)
            throw new IllegalArgumentException();
        iMaxSize = maxSize;
        setInputFilters();
        return iMaxSize;
    }
    public int size()
    {
        return getString().length();
    }
    /**
     * The EditText's selection start serves as the caret.
     */
    public int getCaretPosition()
    {
        return txtEdit.getSelectionStart();
    }
    public void setConstraints(int constraints)
    {
        iConstraints = constraints;
        setInputFilters();
    }
    public int getConstraints()
    {
        return iConstraints;
    }
    public void setInitialInputMode(String characterSubset)
    {
        // not supported
    }
    /**
     * Rebuilds everything derived from iMaxSize and iConstraints: a LengthFilter of iMaxSize, an
     * input type from the kind and flags, the enabled and focusable state, and the view given to
     * setMainView. Of the flags, only PASSWORD, UNEDITABLE, INITIAL_CAPS_WORD and
     * INITIAL_CAPS_SENTENCE change the result.
     */
    protected void setInputFilters()
    {
        View viewResult = txtEdit;
        Vector vecFilters = new Vector();
        vecFilters.addElement(new android.text.InputFilter.LengthFilter(iMaxSize));
        boolean focusable = true;
        int inputType = InputType.TYPE_CLASS_TEXT;
        switch(iConstraints & CONSTRAINT_MASK)
        {
        case EMAILADDR:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            break;
        case NUMERIC:
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            break;
        case PHONENUMBER:
            // The field gets the contact picker button only when READ_CONTACTS is granted; a
            // failed permission check counts as not granted.
            inputType = InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_URI;
            boolean canReadContacts;
            try {
                canReadContacts = AppCtrl.context.getPackageManager().checkPermission("android.permission.READ_CONTACTS", AppCtrl.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                canReadContacts = false;
            }
            if (canReadContacts) {
                // add a button that picks a number from the contacts
                LinearLayout layout = new LinearLayout(AppCtrl.context);
                viewResult = layout;
                layout.setOrientation(LinearLayout.HORIZONTAL);
                // A view can have only one parent, so the EditText and the button are detached
                // from any earlier layout before being placed in the new row. The EditText takes
                // the spare width through weight 1.
                if (txtEdit.getParent() instanceof ViewGroup)
                    ((ViewGroup) txtEdit.getParent()).removeView(txtEdit);
                layout.addView(txtEdit,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // The button is created once and reused when the filters are reapplied.
                if (btnPhoneBook == null) {
                    btnPhoneBook = new Button(AppCtrl.context);
                    btnPhoneBook.setText(" . . . ");
                    btnPhoneBook.setOnClickListener(internals);
                }
                if (btnPhoneBook.getParent() instanceof ViewGroup)
                    ((ViewGroup) btnPhoneBook.getParent()).removeView(btnPhoneBook);
                layout.addView(btnPhoneBook, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            break;
        case URL:
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            break;
        case DECIMAL:
            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            break;
        }
        // PASSWORD clears only the variation bits and sets the password variation for the class:
        // number classes get the number variation, all others the text variation. NUMERIC|PASSWORD
        // therefore keeps TYPE_NUMBER_FLAG_SIGNED and becomes a numeric password.
        if((iConstraints & PASSWORD) != 0)
            inputType = (inputType & ~InputType.TYPE_MASK_VARIATION)
                | ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                    ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // UNEDITABLE both disables the EditText and makes it unfocusable.
        if((iConstraints & UNEDITABLE) != 0)
            focusable = false;
        if((iConstraints & INITIAL_CAPS_WORD) != 0)
            inputType = inputType | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
        if((iConstraints & INITIAL_CAPS_SENTENCE) != 0)
            inputType = inputType | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        android.text.InputFilter[] filters = new android.text.InputFilter[vecFilters.size()];
        for(int i=0; i<filters.length; i++)
            filters[i] = (android.text.InputFilter)vecFilters.elementAt(i);
        txtEdit.setFilters(filters);
        txtEdit.setEnabled(focusable);
        txtEdit.setFocusable(focusable);
        txtEdit.setInputType(inputType);
        // Without the phone row, an EditText still inside an earlier parent is detached first,
        // unless that parent is linearLayout, so setMainView can place it.
        if (viewResult == txtEdit && txtEdit.getParent() instanceof ViewGroup && txtEdit.getParent() != linearLayout)
            ((ViewGroup) txtEdit.getParent()).removeView(txtEdit);
        setMainView(viewResult);
    }
    /**
     * Creates the EditText on the UI thread and blocks the caller, checking every 20 ms, until it
     * exists. When called on the UI thread itself, runOnUiThread runs the block at once and the
     * loop ends immediately.
     */
    private final void init()
    {
        AppCtrl.context.runOnUiThread(new Runnable(){
            public void run()
            {
                TextField.this.txtEdit = new EditText(AppCtrl.context);
            }
        });
        while(this.txtEdit == null)
            android.os.SystemClock.sleep(20);
    }
    private class Internals implements TextWatcher, View.OnClickListener
    {
        /**
         * Every text change, whether typed or set by code, notifies the item's state listeners.
         */
        public void afterTextChanged(Editable s)
        {
            TextField.this.notifyStateChanged();
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        /**
         * A click on the phone-book button starts a task that picks a contact's phone number off
         * the UI thread and writes it into the field afterwards.
         */
        public void onClick(View view)
        {
            synchronized(txtEdit)
            {
                if(view == btnPhoneBook)
                {
                    new android.os.AsyncTask()
                    {
                        protected Object doInBackground(Object[] params)
                        {
                            String phone = null;
                            try
                            {
                                // Requests a phone entry picked from contacts; null means nothing
                                // came back and the field keeps its text.
                                Intent call = AppCtrl.getActivityResult(new Intent(Intent.ACTION_PICK, android.provider.Contacts.Phones.CONTENT_URI));
                                if(call != null)
                                {
                                    Cursor c = AppCtrl.context.getContentResolver().query(call.getData(), null, null, null, null);
                                    if (c != null) {
                                        // Only the "number" column of the first row is read.
                                        if(c.moveToFirst())
                                            phone = c.getString(c.getColumnIndex("number"));
                                    }
                                    c.close();
                                }
                            }
                            catch(Exception e){e.printStackTrace();}
                            return phone;
                        }
                        // Runs on the UI thread, where the EditText may be changed; a null result
                        // leaves the text alone.
                        protected void onPostExecute(Object result)
                        {
                            String phone = (String)result;
                            if(phone != null)
                            {
                                try
                                {
                                    txtEdit.setText(phone);
                                }
                                catch(Exception e){}
                            }
                        }
                    }.execute();
                    SystemClock.sleep(10);
                }
            }
        }
    }
}
