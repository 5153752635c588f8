// Stand-in for SweetSeekbarView of the sweetseekbar library (org.dakik.sweetseekbar), which no
// registry here serves. ForegroundService only declares fields of this type and never uses them.
package org.dakik.sweetseekbar;

public class SweetSeekbarView {
}
