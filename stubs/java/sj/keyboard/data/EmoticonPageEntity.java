/*
 * Stand-in for sj.keyboard.data.EmoticonPageEntity (the XhsEmoticonsKeyboard library, which no
 * registry serves). Holds only the members the app and the other stand-ins use.
 */
package sj.keyboard.data;

import java.util.List;

/**
 * A page of emoticons laid out in line rows of row cells each.
 */
public class EmoticonPageEntity<T> extends PageEntity<EmoticonPageEntity> {

    private List<T> mEmoticonList;
    private int mLine;
    private int mRow;

    public List<T> getEmoticonList() {
        return mEmoticonList;
    }

    public void setEmoticonList(List<T> emoticonList) {
        this.mEmoticonList = emoticonList;
    }

    public int getLine() {
        return mLine;
    }

    public void setLine(int line) {
        this.mLine = line;
    }

    public int getRow() {
        return mRow;
    }

    public void setRow(int row) {
        this.mRow = row;
    }
}
