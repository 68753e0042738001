// Stand-in for com.gu.option.UnitFunction (library not served): the callback that
// net.rdrei.android.dirchooser's DirectoryChooserFragment implements (apply(T), no result).
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
