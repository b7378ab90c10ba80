/*
 * One-method callback that receives an integer index.
 */
package com.jaltalio.apps1.frasesdeesperanza;

public interface OnPhotoClickListener {

    void openDetail(int index);
}
