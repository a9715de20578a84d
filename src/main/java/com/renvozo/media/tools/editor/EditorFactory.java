package com.renvozo.media.tools.editor;

import android.content.Context;

import com.renvozo.media.tools.utils.debug.Logger;

import java.security.InvalidParameterException;

/**
 * MVVideoEditor Factory Class.<br>
 * Used to create {@link MTMVVideoEditor} instance.
 */
public class EditorFactory {
    /**
     * Allocates an {@link MTMVVideoEditor} instance.
     *
     * @param context the context
     * @return the new editor instance. If context is null, throws InvalidParameterException.
     */
    public static MTMVVideoEditor createEditor(Context context) {
        return newEditorInstance(context);
    }

    private static MTMVVideoEditor newEditorInstance(Context context) {
        // Null is rejected here because VideoFilterEdit's constructor reads the context's external
        // cache dir.
        if (context == null)
            throw new InvalidParameterException("Context must not be null");
        Logger.warn("newEditorInstance.");
        // Every call returns a new VideoFilterEdit.
        return new VideoFilterEdit(context);
    }

}
