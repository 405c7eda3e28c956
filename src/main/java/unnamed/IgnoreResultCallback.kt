package unnamed

/**
 * 不关心结果
 */
val IGNORE_RESULT_CALLBACK: (Boolean, String?) -> Unit =
        { _, _ ->
        }
