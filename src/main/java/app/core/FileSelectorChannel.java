/*
 * Bridges a Flutter MethodChannel to the Android content picker. An openFileSelector call stores
 * its Result, launches a chooser for ACTION_GET_CONTENT and waits. The activity must pass its
 * activity results to handleActivityResult, which turns the returned clip data or single data URI
 * into a list of URI strings and answers the stored Result. Only one selection is open at a time:
 * a new call answers the previous one with an empty list, as do a failed launch and a cancelled
 * pick. Accept types are reduced to one MIME type, optional extra types and a matching chooser
 * title.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class FileSelectorChannel {

    public static final String CHANNEL_NAME = "org.torbenix.game/webview_file_selector";
    /**
     * handleActivityResult compares against this code to pick the chooser's result out of others
     * routed through the same activity.
     */
    public static final int REQUEST_CODE = 30001;

    public final Activity activity;
    /**
     * The open call still awaiting an answer. It is set back to null after each answer, so this
     * class answers no Result twice.
     */
    public MethodChannel.Result pendingResult;

    public FileSelectorChannel(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        new MethodChannel(messenger, CHANNEL_NAME)
                .setMethodCallHandler(
                        (MethodCall call, MethodChannel.Result result) -> {
                            if (call.method.equals("openFileSelector")) {
                                // A previous selection still waiting is answered with an empty list
                                if (pendingResult != null) {
                                    pendingResult.success(new ArrayList<>());
                                    pendingResult = null;
                                }
                                pendingResult = result;
                                // allowMultiple is true only for a Boolean true argument; a
                                // missing argument gives false.
                                openChooser(
                                        Boolean.TRUE.equals(call.argument("allowMultiple")),
                                        call.argument("acceptTypes"));
                            } else {
                                result.notImplemented();
                            }
                        });
    }

    public final void openChooser(boolean allowMultiple, List<String> acceptTypes) {
        Intent chooserIntent = Intent.createChooser(
                buildIntent(allowMultiple, acceptTypes),
                chooserTitle(acceptTypes));
        try {
            // If no app can handle the chooser or the start throws, the waiting Dart call is
            // answered with an empty list instead of never returning.
            activity.startActivityForResult(chooserIntent, REQUEST_CODE);
        } catch (Exception e) {
            cancelSelection();
        }
    }

    public final Intent buildIntent(boolean allowMultiple, List<String> acceptTypes) {
        ArrayList<String> normalizedTypes = normalizeAcceptTypes(acceptTypes);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(buildMimeType(normalizedTypes));
        if (normalizedTypes.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, normalizedTypes.toArray(new String[0]));
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return intent;
    }

    public final String buildMimeType(ArrayList<String> acceptTypes) {
        if (acceptTypes.size() == 1) {
            return acceptTypes.get(0);
        }
        String commonPrefix = commonTypePrefix(acceptTypes);
        if (commonPrefix != null) {
            return commonPrefix + "/*";
        }
        return "*/*";
    }

    // Only image and video types are kept; any other type falls back to "*/*"
    public final ArrayList<String> normalizeAcceptTypes(List<String> acceptTypes) {
        // Each entry may itself be a comma list, so "image/png, image/jpeg" splits into two
        // trimmed types. Duplicates are dropped and first-seen order is kept.
        ArrayList<String> normalizedTypes = new ArrayList<>();
        if (acceptTypes != null) {
            for (String acceptType : acceptTypes) {
                if (acceptType == null) {
                    continue;
                }
                String[] parts = acceptType.split(",");
                for (String part : parts) {
                    String type = part.trim();
                    if (type.length() == 0) {
                        continue;
                    }
                    if (type.startsWith("image/") || type.startsWith("video/")) {
                        if (!normalizedTypes.contains(type)) {
                            normalizedTypes.add(type);
                        }
                    } else {
                        normalizedTypes.clear();
                        normalizedTypes.add("*/*");
                        return normalizedTypes;
                    }
                }
            }
        }
        if (normalizedTypes.isEmpty()) {
            normalizedTypes.add("*/*");
        }
        return normalizedTypes;
    }

    public final String chooserTitle(List<String> acceptTypes) {
        String mimeType = buildMimeType(normalizeAcceptTypes(acceptTypes));
        if (mimeType.startsWith("image/")) {
            return "选择图片";
        }
        if (mimeType.startsWith("video/")) {
            return "选择视频";
        }
        return "选择文件";
    }

    public final String commonTypePrefix(ArrayList<String> acceptTypes) {
        String commonPrefix = null;
        for (String type : acceptTypes) {
            if ("*/*".equals(type)) {
                return null;
            }
            int separatorIndex = type.indexOf('/');
            if (separatorIndex <= 0) {
                return null;
            }
            String prefix = type.substring(0, separatorIndex);
            if (commonPrefix == null) {
                commonPrefix = prefix;
            } else if (!commonPrefix.equals(prefix)) {
                return null;
            }
        }
        return commonPrefix;
    }

    /**
     * Multiple picks arrive in ClipData, which takes precedence over getData. A cancelled pick or
     * missing data yields an empty list, and nothing happens when no call is waiting.
     */
    public final void handleResult(int resultCode, Intent data) {
        if (pendingResult == null) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    if (uri != null) {
                        paths.add(uri.toString());
                    }
                }
            } else if (data.getData() != null) {
                paths.add(data.getData().toString());
            }
        }
        deliverResult(paths);
    }

    /**
     * Returns true when the result belongs to this chooser, so the caller can stop routing it; any
     * other request code gives false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        handleResult(resultCode, data);
        return true;
    }

    public final void cancelSelection() {
        deliverResult(new ArrayList<>());
    }

    /**
     * Answers the waiting call at most once and then forgets it; results that arrive with nothing
     * waiting are dropped.
     */
    public final void deliverResult(ArrayList<String> paths) {
        if (pendingResult == null) {
            return;
        }
        pendingResult.success(paths);
        pendingResult = null;
    }
}
