package com.midaza.anaventures.utils;

// Shared dialog helpers; screens build their own dialogs, so none is defined yet.
public class DialogUtil {
}
