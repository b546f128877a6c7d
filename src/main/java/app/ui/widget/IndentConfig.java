/*
 * Getters and setters for indent layout settings: custom default indent, fold page margin, grid
 * indent, indent type, offset and split-screen flags. It also gives access to a helper of the same
 * type and an untyped grid delegate.
 */
package app.ui.widget;

public interface IndentConfig {
    int getCustomDefaultIndent();

    int getFoldPageMargin();

    int getGridIndent();

    IndentConfig getIndentHelper();

    int getIndentType();

    int getOffset();

    Object getVGridDelegate();

    void setCardStyle(boolean cardStyle);

    void setCustomDefaultIndent(int indent);

    void setFoldPageMargin(int margin);

    void setGridIndent(boolean gridIndent);

    void setIndentType(int type);

    void setLeftSplitScreen(boolean leftSplitScreen);

    void setOffset(int offset);

    void setSplitScreen(boolean splitScreen);
}
