// Stand-in for com.gu.option.Option (library not served): the optional value that
// net.rdrei.android.dirchooser's DirectoryChooserFragment keeps its listener in
// (static none/some/option, instance get/foreach).
package com.gu.option;

import java.util.NoSuchElementException;

public final class Option<T> {
    private static final Option<Object> NONE = new Option<Object>(null, false);

    private final T value;
    private final boolean defined;

    private Option(T value, boolean defined) {
        this.value = value;
        this.defined = defined;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<T>(value, true);
    }

    /** some(value), or none() when value is null. */
    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (!defined) throw new NoSuchElementException("Option.none has no value");
        return value;
    }

    public void foreach(UnitFunction<? super T> function) {
        if (defined) function.apply(value);
    }
}
