/*
 * Static helpers for a tree of NodeModel nodes used by card and document screens. They split
 * '/'-separated node paths, map card, field and document type names to string resources and
 * keyboard input flags, filter and sort node lists, and copy properties or child lists between
 * matching nodes. syncNodeList changes a displayed list in place to match a fresh list and reports
 * each change to an optional RecyclerView adapter. It depends on insertSorted, so the displayed
 * list must already be in NodeModel's natural order. The names that getCardTypeName returns are
 * among the keys that getDocumentTypeId accepts.
 */
package com.lordaza.cardsanddocs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lordaza.utils.FileStore;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.model.singleModel.NodeModel;
import com.lordaza.utils.image.CmsThemeHelper;

import io.card.payment.CDCardIOUtil;
import io.card.payment.CardType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Contract;

public class CardNodeUtils {
    /**
     * Tag passed to Logger2 when a caught exception is logged.
     */
    private static final String LOG_TAG = CardNodeUtils.class.getName();

    /**
     * Exact, case-sensitive MIME strings checked by isImageMimeType. Arrays.asList gives a
     * fixed-size list, so add or remove throws UnsupportedOperationException.
     */
    public static final List<String> IMAGE_MIME_TYPES = Arrays.asList("image/jpeg",
            "image/x-citrix-jpeg", "image/png", "image/x-citrix-png", "image/x-png",
            "image/bmp", "image/x-ms-bmp");

    /**
     * Lowercase extensions without the leading dot.
     */
    public static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpeg",
            "jpg", "bmp", "png");

    /**
     * Inserts item at its sorted position and returns that index so a caller can notify an
     * adapter. Collections.binarySearch gives a valid position only if nodeList is already sorted
     * by NodeModel's natural ordering.
     */
    public static int insertSorted(List<NodeModel> nodeList, NodeModel item) {
        int indexToInsert = Collections.binarySearch(nodeList, item);
        if (indexToInsert < 0) {
            // A missing item gives -(insertionPoint) - 1, so a result of -3 becomes (-3 + 1) * -1
            // = 2. If an equal item exists, the non-negative index is used as is, and the new item
            // goes in front of that match.
            indexToInsert = (indexToInsert + 1) * -1;
        }
        nodeList.add(indexToInsert, item);
        return indexToInsert;
    }

    @NonNull
    public static String getParentPath(@NonNull String path) {
        // Drops everything from the last slash onward, so "/a/b/c" gives "/a/b" and "/a" gives "".
        // A path with no slash makes lastIndexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        return path.substring(0, path.lastIndexOf("/"));
    }

    public static String getLastSegment(@NonNull String path) {
        // split removes trailing empty strings, so "/a/b/" and "/a/b" both give "b". "/" splits to
        // an empty array, and the index below then throws ArrayIndexOutOfBoundsException.
        String[] pathArray = path.split("/");
        return pathArray[pathArray.length - 1];
    }

    @Contract
    public static boolean isFourLevelPath(@Nullable String nodePath) {

        boolean isFourLevelPath = false;

        if (nodePath != null) {
            // number of '/' separators in the path
            int elementCount = nodePath.length() - nodePath.replace("/", "").length();
            // Only separators are counted, not their positions, so "/a/b/c/d" and "a//b//" both
            // give 4. A null path gives false.
            isFourLevelPath = elementCount == 4;
        }

        return isFourLevelPath;
    }

    @Contract
    public static boolean isFiveLevelPath(@Nullable String nodePath) {

        boolean isFiveLevelPath = false;

        if (nodePath != null) {
            // Same slash count as isFourLevelPath, so "/a/b/c/d/e" gives true.
            int elementCount = nodePath.length() - nodePath.replace("/", "").length();
            isFiveLevelPath = elementCount == 5;
        }

        return isFiveLevelPath;
    }

    public static void applyBackgroundColor(View view, NodeModel node) {
        // String.valueOf turns a missing property into the text "null". Parsing that text fails,
        // so every channel then falls back to 255.
        String colorString = String.valueOf(node.getProperties().get("backgroundColorRGBA"));

        if (colorString != null) {
            // The expected form is "R, G, B, A", with integer colour channels and a fractional
            // alpha. Spaces are removed before splitting on commas.
            String[] colorConstituents = colorString.replaceAll(" ", "").split(",");

            Integer[] channels = new Integer[4];

            for (int channel = 0; channel < 4; channel++) {
                try {
                    if (channel != 3) {
                        // Channels 0 to 2 are read as whole integers in the range 0 to 255.
                        channels[channel] = Integer.parseInt(colorConstituents[channel]);
                    }
                    else {
                        // Alpha is a fraction scaled to 0 to 255 and truncated: 0.85 gives (int)
                        // 216.75 = 216.
                        channels[channel] = (int) (255 * Float.parseFloat(colorConstituents[channel]));
                    }
                }
                catch (Exception e) {
                    Logger2.logException(LOG_TAG, e, true);
                    channels[channel] = 255;
                }

                // A value outside 0 to 255, such as 300 or an alpha of 1.5, also becomes 255
                // instead of being clamped to the nearest bound.
                if (channels[channel] < 0 || channels[channel] > 255) {
                    channels[channel] = 255;
                }
            }

            // Color.argb takes alpha first, so channels[3] is passed before red, green and blue.
            CmsThemeHelper.setViewBackgroundColor(view, Color.argb(channels[3], channels[0], channels[1],
                            channels[2]), -1);
        }
    }

    @Contract
    public static String getCardTypeName() {

        String cardTypeName;

        // Codes 0, 1 and 2 map to fixed names, and any other code gives "OtherCard". Each returned
        // name is a key that getDocumentTypeId recognises.
        switch (CDCardIOUtil.getCardType()) {

            case 0: {
                cardTypeName = "Bank";
                break;
            }
            case 1: {
                cardTypeName = "Affinity";
                break;
            }
            case 2: {
                cardTypeName = "ID";
                break;
            }
            default: {
                cardTypeName = "OtherCard";
                break;
            }
        }

        return cardTypeName;
    }

    @Contract
    static int colorStringToIndex(String colorString) {

        int index = 0;

        // Each string is compared as exact text, spacing included. Any string not listed gives 0,
        // the same as the last case, and a null string throws NullPointerException.
        switch (colorString) {

            case "227, 162, 148, 0.85": {
                index = 1;
                break;
            }
            case "168, 216, 249, 0.85": {
                index = 2;
                break;
            }
            case "191, 199, 245, 0.85": {
                index = 3;
                break;
            }
            case "182, 236, 193, 0.85": {
                index = 4;
                break;
            }
            case "255, 221, 157, 0.85": {
                index = 5;
                break;
            }
            case "104, 166, 234, 0.85": {
                index = 0;
                break;
            }
        }

        return index;
    }

    @Contract
    public static int getCardFieldId(String fieldName) {

        int resource;

        // Maps a stored field key to its label resource. A null fieldName throws
        // NullPointerException, as a switch on a String does.
        switch (fieldName) {

            case "CardStatus": {
                resource = R.string.com_lordaza_utils_status;
                break;
            }
            case "CardProvider": {
                resource = R.string.com_lordaza_cd_card_provider;
                break;
            }
            // Both number keys share one label.
            case "CardLongNumber":
            case "CardNumber": {
                resource = R.string.com_lordaza_cd_card_number;
                break;
            }
            case "Last4digits": {
                resource = R.string.com_lordaza_cd_last_4_digits;
                break;
            }
            case "CardHoldersName": {
                resource = R.string.com_lordaza_cd_cardholder_name;
                break;
            }
            case "CardType": {
                resource = R.string.com_lordaza_cd_card_type;
                break;
            }
            case "ExpiryDate": {
                resource = R.string.com_lordaza_cd_expiry_date;
                break;
            }
            case "StartDate": {
                resource = R.string.com_lordaza_cd_start_date;
                break;
            }
            case "DateIssued": {
                resource = R.string.com_lordaza_cd_date_issued;
                break;
            }
            case "ContactNumber": {
                resource = R.string.com_lordaza_cd_contact_number;
                break;
            }
            case "IDNumber": {
                resource = R.string.com_lordaza_cd_id_number;
                break;
            }
            case "Company": {
                resource = R.string.com_lordaza_cd_company;
                break;
            }
            case "ItemsPurchased": {
                resource = R.string.com_lordaza_cd_items_purchased;
                break;
            }
            case "PolicyType": {
                resource = R.string.com_lordaza_cd_policy_type;
                break;
            }
            case "PolicyNumber": {
                resource = R.string.com_lordaza_cd_policy_number;
                break;
            }
            case "IssuedBy": {
                resource = R.string.com_lordaza_cd_issued_by;
                break;
            }
            case "Website": {
                resource = R.string.com_lordaza_cd_website;
                break;
            }
            case "EmailReceivedDateTime": {
                resource = R.string.com_lordaza_cd_received_date;
                break;
            }
            case "Originator": {
                resource = R.string.com_lordaza_cd_email_originator;
                break;
            }
            case "SupplierIdName": {
                resource = R.string.com_lordaza_cd_supplier_name;
                break;
            }
            case "ReceiptAmount":{
                resource = R.string.com_lordaza_cd_amount;
                break;
            }
            // Unknown keys fall back to the same label as ReceiptAmount.
            default: {
                resource = R.string.com_lordaza_cd_amount;
            }
        }
        return resource;
    }

    @Contract
    public static int getFieldFlags(String fieldName) {

        int flags;

        // Returns input-type flags for an editor of the field. Keys that are not listed get
        // capitalised words with no suggestions.
        switch (fieldName) {

            case "Last4digits":
            case "CardNumber":
            case "CardLongNumber":
            case "PolicyNumber":
            case "ReceiptAmount": {
                // Number keys, including ReceiptAmount, get a plain number keyboard with no flag
                // for signed or decimal input.
                flags = EditorInfo.TYPE_CLASS_NUMBER;
                break;

            }
            case "IDNumber": {
                // Upper-case characters are requested for ID numbers.
                flags = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
            }
            case "ContactNumber": {
                flags = EditorInfo.TYPE_CLASS_PHONE;
                break;
            }
            default: {
                flags = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            }
        }

        return flags;
    }

    @Contract
    public static int getDocumentTypeId(String nodePath) {

        int nodeNameResource;

        // nodePath is matched as a whole string, so only a bare type name such as "Bank" matches.
        // A full path or any other text gets the generic document label.
        switch (nodePath) {

            case "OtherCard":
                nodeNameResource = R.string.com_lordaza_cd_other_card;
                break;
            case "ID":
                nodeNameResource = R.string.com_lordaza_cd_id_card;
                break;
            case "Bank":
                nodeNameResource = R.string.com_lordaza_cd_bank_card;
                break;
            case "Affinity":
                nodeNameResource = R.string.com_lordaza_cd_affinity_card;
                break;
            case "Policy":
                nodeNameResource = R.string.com_lordaza_cd_policy;
                break;
            case "Video":
                nodeNameResource = R.string.com_lordaza_cd_video;
                break;
            case "Receipt":
                nodeNameResource = R.string.com_lordaza_cd_receipt;
                break;
            case "Image":
                nodeNameResource = R.string.com_lordaza_cd_image;
                break;
            case "Supplier":
                nodeNameResource = R.string.com_lordaza_cd_supplier;
                break;
            case "EMail":
                nodeNameResource = R.string.com_lordaza_cd_email;
                break;
            default: {
                nodeNameResource = R.string.com_lordaza_cd_other_document;
            }
        }

        return nodeNameResource;
    }

    /**
     * Removes, in place, every node whose category is Bin, Unsorted or Messages, the same test as
     * isSystemNode. nodeList must support removal.
     */
    public static void removeSystemNodes(List<NodeModel> nodeList) {

        Iterator<NodeModel> nodeModelIterator = nodeList.iterator();
        while (nodeModelIterator.hasNext()) {
            NodeModel node = nodeModelIterator.next();
            if ("Bin".equals(node.getCategory()) ||
                    "Unsorted".equals(node.getCategory()) ||
                    "Messages".equals(node.getCategory())) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would cause inside this loop.
                nodeModelIterator.remove();
            }
        }
    }

    public static boolean isSystemNode(NodeModel node) {

        return "Bin".equals(node.getCategory()) ||
                "Unsorted".equals(node.getCategory()) ||
                "Messages".equals(node.getCategory());
    }

    /**
     * Drops every node flagged as a link node, in place, using the same iterator-removal pattern
     * as removeSystemNodes.
     */
    public static void removeLinkNodes(List<NodeModel> nodeList) {

        Iterator<NodeModel> nodeModelIterator = nodeList.iterator();
        while (nodeModelIterator.hasNext()) {
            NodeModel node = nodeModelIterator.next();
            if (node.getLinkNode()) {
                nodeModelIterator.remove();
            }
        }
    }

    public static boolean isImageMimeType(String pathString) {
        // The argument must be a MIME string, not a path or extension. "image/JPEG" and
        // "photo.jpg" both give false.
        return IMAGE_MIME_TYPES.contains(pathString);
    }

    /**
     * For each node in firstList, finds the first equal node in secondList by equals. It then
     * passes the first node's properties to that node's setProperties. A null properties map
     * leaves the target unchanged, and a null list makes the call do nothing.
     */
    public static void copyProperties(List<NodeModel> firstList, List<NodeModel> secondList) {

        if (firstList != null && secondList != null) {
            for (NodeModel firstListNode : firstList) {
                for (NodeModel secondListNode : secondList) {
                    if (firstListNode.equals(secondListNode)) {
                        if (firstListNode.getProperties() != null) {
                            secondListNode.setProperties(firstListNode.getProperties());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Makes primaryNodeList hold the same nodes as nodeList in three passes: remove stale nodes,
     * insert new ones, then refresh names. After each change it notifies the adapter at the
     * matching index. The return value is true only if a node was inserted, so removals or renames
     * alone return false.
     */
    public static boolean syncNodeList(@NonNull Context context,
                                       @Nullable RecyclerView recyclerView, @NonNull List<NodeModel> primaryNodeList,
                                       @NonNull List<NodeModel> nodeList) {
        boolean listChanged = false;

        // Sorting the incoming list in place means new nodes are inserted in order, so each index
        // reported to the adapter is final for that step.
        Collections.sort(nodeList);

        FileStore fileStore = new FileStore(context);

        Iterator<NodeModel> primaryListIterator = primaryNodeList.iterator();
        while (primaryListIterator.hasNext()) {
            NodeModel node = primaryListIterator.next();
            if (!nodeList.contains(node)) {
                // The index has to be read before removal, because the node is no longer in the
                // list afterwards.
                int index = primaryNodeList.indexOf(node);
                // Deletes the stored file named by the node's uuid before the node leaves the
                // list.
                fileStore.setFileName(node.getUuid()).delete();
                primaryListIterator.remove();
                if (recyclerView != null) {
                    // Adapter notifications assume recyclerView already has an adapter.
                    recyclerView.getAdapter().notifyItemRemoved(index);
                }
            }
        }

        for (NodeModel node : nodeList) {
            if (!primaryNodeList.contains(node)) {
                listChanged = true;
                // insertSorted's binary search needs primaryNodeList sorted in natural order.
                // Removal in the first pass keeps that order.
                int index = insertSorted(primaryNodeList, node);
                if (recyclerView != null) {
                    recyclerView.getAdapter().notifyItemInserted(index);
                }
            }
        }

        // After the insert pass, every node in nodeList has an equal node in primaryNodeList, so
        // indexOf finds it. This pass copies the name across wherever equal nodes carry different
        // names.
        for (NodeModel node : nodeList) {
            int index = primaryNodeList.indexOf(node);
            if (!primaryNodeList.get(index).getNodeName().equals(node.getNodeName())) {
                primaryNodeList.get(index).setNodeName(node.getNodeName());
                if (recyclerView != null) {
                    recyclerView.getAdapter().notifyItemChanged(index);
                }
            }
        }

        return listChanged;
    }

    /**
     * Sorts childNodes in place, so the caller's list is reordered. For example, names "10", "b",
     * "9", "a" become "9", "10", "a", "b".
     */
    public static void sortByNodeName(List<NodeModel> childNodes) {
        Collections.sort(childNodes, new Comparator<NodeModel>() {
            @Override
            public int compare(NodeModel lhs, NodeModel rhs) {
                return compareByNumericName(lhs, rhs);
            }

            // Names compare as integers, so "9" sorts before "10". A non-numeric name is logged
            // and sorts after numeric names, by its text.
            public int compareByNumericName(NodeModel lhs, NodeModel rhs) {
                Integer lhsNumber = parseNodeName(lhs);
                Integer rhsNumber = parseNodeName(rhs);
                if (lhsNumber != null && rhsNumber != null) {
                    return lhsNumber.compareTo(rhsNumber);
                }
                if (lhsNumber != null || rhsNumber != null) {
                    return lhsNumber != null ? -1 : 1;
                }
                return String.valueOf(lhs.getNodeName()).compareTo(String.valueOf(rhs.getNodeName()));
            }

            private Integer parseNodeName(NodeModel node) {
                try {
                    // Integer.parseInt(null) also throws NumberFormatException, so a null name
                    // counts as non-numeric and is compared as the text "null".
                    return Integer.parseInt(node.getNodeName());
                }
                catch (NumberFormatException e) {
                    // This runs on every comparison, so one non-numeric name can be logged many
                    // times during a single sort.
                    Logger2.logException(LOG_TAG, e, true);
                    return null;
                }
            }
        });
    }

    /**
     * Splits text into at most two lines for a label about a third of the screen wide. lines[1]
     * stays null when the text already fits.
     */
    @Contract
    public static String[] wrapText(TextView textView, String text) {
        String[] lines = new String[2];
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Context context = textView.getContext();
        ((Activity) (context instanceof TintContextWrapper? ((TintContextWrapper)context).getBaseContext(): context)).getWindowManager()
                .getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080 px wide screen allows 360 px.
        int allowedTextWidth = displayMetrics.widthPixels / 3;


        // A default Paint is used, so widths are measured at Paint's default text size rather than
        // the TextView's. Converting from dip then scales the result by the screen density.
        Paint paint = new Paint();
        int textWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paint.measureText(text), textView.getContext().getResources().getDisplayMetrics());

        lines[0] = text;

        // move words from the end of the first line to the second until the first line fits
        while (textWidth >= allowedTextWidth - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                19, textView.getContext().getResources().getDisplayMetrics())) {
            int lastSpace = lines[0].lastIndexOf(" ");
            if (lastSpace != -1) {
                lines[0] = lines[0].substring(0, lastSpace);
                // The second line is always the remainder of the original text after the first
                // line and its space. For "Foo Bar Baz" the steps give ("Foo Bar", "Baz") and then
                // ("Foo", "Bar Baz"). Only the first line is measured, so the second may be wider
                // than the limit.
                lines[1] = text.substring(lines[0].length() + 1);
            } else {
                // A single word that is still too wide stays whole on the first line.
                break;
            }

            textWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    paint.measureText(lines[0]), textView.getContext().getResources().getDisplayMetrics());
        }

        return lines;
    }

    @Nullable
    @Contract
    public static String getCardBrandName(CardType cardType) {

        String brandName = null;

        // UNKNOWN, and any constant not listed, give null. A null cardType throws
        // NullPointerException.
        switch (cardType) {
            case UNKNOWN: {
                break;
            }
            case AMEX: {
                brandName = "AmEx";
                break;
            }
            // These four brands are grouped under one name.
            case JCB:
            case MAESTRO:
            case DISCOVER:
            case DINERSCLUB: {
                brandName = "Other";
                break;
            }
            case MASTERCARD: {
                brandName = "MasterCard";
                break;
            }
            case VISA: {
                brandName = "Visa";
                break;
            }
        }

        return brandName;
    }

    /**
     * For each node in nodeToList, finds the equal child of nodeFrom. If the target has no
     * children, it takes the source's child list whole. If both have children, it replaces the
     * children of each equal grandchild with the source grandchild's non-null list. A target with
     * children whose source has none is left unchanged.
     */
    public static void mergeChildNodes(NodeModel nodeFrom, List<NodeModel> nodeToList) {

        if (nodeFrom != null) {

            // Sorts nodeFrom's own child list in place, so the argument is changed. That list must
            // not be null.
            Collections.sort(nodeFrom.getChildNodes());

            for (NodeModel nodeToListItem : nodeToList) {
                for (NodeModel nodeFromItem : nodeFrom.getChildNodes()) {
                    if (nodeFromItem.equals(nodeToListItem)) {
                        if (nodeToListItem.getChildNodes() != null && nodeFromItem.getChildNodes() != null) {
                            for (NodeModel nodeToChild : nodeToListItem.getChildNodes()) {
                                for (NodeModel nodeFromChild : nodeFromItem.getChildNodes()) {
                                    if (nodeToChild.equals(nodeFromChild) && nodeFromChild
                                            .getChildNodes() != null) {
                                        // Every equal source grandchild is checked, so if several
                                        // match, the last one's children win.
                                        nodeToChild.setChildNodes(nodeFromChild.getChildNodes());
                                    }
                                }
                            }
                        } else if (nodeToListItem.getChildNodes() == null) {
                            nodeToListItem.setChildNodes(nodeFromItem.getChildNodes());
                        }
                    }
                }
            }
        }
    }

}
