package com.pellador.flutterarchive

/** What Dart answers for one zip entry: stop, leave the entry out, or put it in. */
enum class ZipItemAction {
    CANCEL,
    SKIP_ITEM,
    INCLUDE_ITEM
}
