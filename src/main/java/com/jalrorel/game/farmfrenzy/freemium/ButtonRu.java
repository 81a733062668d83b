/*
 * Holds a button's text, optional icon, URL and ID, and serializes them in a fixed order: text, an
 * icon-present flag followed by the icon descriptor when set, then URL and ID. readFrom() must
 * read the same sequence, and createButtonFrom() builds a new button from such a stream.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.IOException;

public class ButtonRu {
    public String text      = null;
    public AsyncImage icon  = null;
    public String URL       = null;
    public String ID        = null;

    public ButtonRu(){ }

    public ButtonRu(String text, AsyncImage icon, String URL, String ID)
    {
        this.text = text;
        this.icon = icon;
        this.URL = URL;
        this.ID = ID;
    }

    public void writeTo(DataOutputStreamEx out) throws IOException {
        out.writeXUTF(text);
        out.writeBoolean(icon != null);
        if(icon != null){
            icon.writeTo(out);
        }
        out.writeXUTF(URL);
        out.writeXUTF(ID);
    }

    public void readFrom(DataInputStreamEx in) throws IOException {
        text = in.readXUTF();
        // When the flag is false, the current icon is left unchanged.
        if(in.readBoolean()){
            icon = AsyncImage.createAsyncImageFrom(in);
        }
        URL = in.readXUTF();
        ID = in.readXUTF();
    }

    public final static ButtonRu createButtonFrom(DataInputStreamEx in) throws IOException {
        ButtonRu btn = new ButtonRu();
        btn.readFrom(in);
        return btn;
    }
}
