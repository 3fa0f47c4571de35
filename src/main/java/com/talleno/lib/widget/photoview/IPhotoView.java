/*
 * Empty interface in the photo view package; it declares no methods.
 */
package com.talleno.lib.widget.photoview;

public interface IPhotoView {
}
