/*
 * A screen holding one text field; every method passes straight to it, so limits, constraints and
 * exceptions are those of TextField.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class TextBox extends Screen
{
    protected TextField textField = null;
    /**
     * The field is created without a label, and the title is set on the screen instead. Its view
     * is added to the screen layout once, here. Construction throws as TextField does, e.g. when
     * maxSize is below 1 or text is longer than maxSize.
     */
    public TextBox(String title, String text, int maxSize, int constraints)
    {
        setTitle(title);
        textField = new TextField(null, text, maxSize, constraints);
        this.layoutScreen.addView(textField.getView());
    }
    public String getString()
    {
        return textField.getString();
    }
    public void setString(String text)
    {
        textField.setString(text);
    }
    public int getChars(char[] data)
    {
        return textField.getChars(data);
    }
    public void setChars(char[] data, int offset, int length)
    {
        textField.setChars(data, offset, length);
    }
    public void insert(String src, int position)
    {
        textField.insert(src, position);
    }
    public void insert(char[] data, int offset, int length, int position)
    {
        textField.insert(data, offset, length, position);
    }
    public void delete(int offset, int length)
    {
        textField.delete(offset, length);
    }
    public int getMaxSize()
    {
        return textField.getMaxSize();
    }
    /**
     * Returns the size actually stored, which TextField gives back after reapplying its filters.
     */
    public int setMaxSize(int maxSize)
    {
        return textField.setMaxSize(maxSize);
    }
    public int size()
    {
        return textField.size();
    }
    public int getCaretPosition()
    {
        return textField.getCaretPosition();
    }
    public void setConstraints(int constraints)
    {
        textField.setConstraints(constraints);
    }
    public int getConstraints()
    {
        return textField.getConstraints();
    }
    public void setInitialInputMode(String characterSubset)
    {
        textField.setInitialInputMode(characterSubset);
    }
}
