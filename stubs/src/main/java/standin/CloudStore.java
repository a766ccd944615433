/*
 * The cloud file store of the local stand-in server (stand-in for the app's file service, which
 * com.lordaza.utils.CloudFileApi calls under /ocm/api/v1/{locale}/{userId}/<op>). It keeps one
 * tree per user and service in memory: root -> drawers -> folders -> files, multi-files (whose
 * children are pages) and messages. A node's path is its parent's path + "/" + its uuid, the root's
 * is /{userId}/{serviceUUID}/{rootUuid}. Each root starts with the system drawers Unsorted,
 * Messages and Bin, which can't be updated, moved or deleted; the root takes additionalData (the
 * drawer account's emailAddress) through updateFolder. Deleting without deletePermanently
 * moves a node into the Bin; linking a folder into another drawer lists it there too (linkNode
 * true) and records the drawer's path in the folder's properties.referencedBy. An e-mail sent to
 * a drawer account's address (deliver) becomes a SINGLE_MESSAGE node, category EMail, in that
 * tree's Messages drawer, with properties messageId, subject, content (the HTML), Originator and
 * EmailReceivedDateTime (epoch ms). The services' own files (data.json's serviceFiles, such as a
 * service's sign-up page) are read by their path by every user.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class CloudStore {

    private static final String DUPLICATE = "mpjcr_error_code_184";

    private static final class Node {
        final String uuid = UUID.randomUUID().toString();
        String path;
        String name;
        final String type;
        String category;
        Node parent;
        final JsonObject properties = new JsonObject();
        final List<Node> children = new ArrayList<>();
        /** Folders linked into this drawer. */
        final List<Node> links = new ArrayList<>();
        byte[] content;

        Node(String name, String type, String category) {
            this.name = name;
            this.type = type;
            this.category = category;
            long now = System.currentTimeMillis();
            properties.addProperty("createdDate", now);
            properties.addProperty("lastModifiedDate", now);
            properties.addProperty("canUpdateNode", true);
            properties.addProperty("canMoveNode", true);
            properties.addProperty("canDeleteNode", true);
        }

        boolean folderLike() {
            return type.equals("FOLDER");
        }

        boolean system() {
            return !properties.get("canDeleteNode").getAsBoolean();
        }
    }

    /** Roots by "userId/serviceUUID". */
    private final Map<String, Node> roots = new HashMap<>();
    /** The services' own files by path. */
    private final Map<String, byte[]> serviceFiles = new HashMap<>();

    CloudStore(JsonObject files) {
        for (Map.Entry<String, JsonElement> file : files.entrySet()) {
            serviceFiles.put(file.getKey(), file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to /ocm/api/v1/{locale}/{userId}/{op} for a signed-in user, or null for an unknown op. */
    Reply answer(Call call, long userId, String op) {
        switch (call.method + " " + op) {
            case "POST getList":
                return getList(call, userId);
            case "GET getTree":
                return Reply.data(json(root(userId, call.text("serviceUUID")), true, "true".equals(call.get("includeFilesAndMessages"))));
            case "POST addFolder":
                return addFolder(call, userId);
            case "PUT updateFolder":
                return update(call, userId, "sourceFolderPath", "folderName");
            case "PUT updateFile":
                return update(call, userId, "sourceFilePath", "fileName");
            case "PUT updateMultiFile":
                return update(call, userId, "sourceMultiFilePath", "multiFileName");
            case "PUT updateMessage":
                return updateMessage(call, userId);
            case "PUT deleteFolder":
            case "PUT deleteFile":
            case "PUT deleteMultiFile":
            case "PUT deleteMessage":
                return delete(call, userId);
            case "PUT moveFolder":
            case "PUT moveFile":
            case "PUT moveMultiFile":
            case "PUT moveMessage":
                return move(call, userId);
            case "PUT linkFolder":
                return link(call, userId, true);
            case "PUT removeLinkFolder":
                return link(call, userId, false);
            case "POST addMultiFile":
                return addMultiFile(call, userId);
            case "POST addFile":
                return addFile(call, userId);
            case "DELETE deleteNodeFromBin":
                return deleteFromBin(call, userId);
            case "POST search":
                return search(call, userId);
            case "GET getFileContent":
                return content(call, userId);
            default:
                return null;
        }
    }

    // ---- reading ----

    private Reply getList(Call call, long userId) {
        Node root = root(userId, call.text("serviceUUID"));
        Node node = call.get("sourcePath") == null ? root : find(userId, call.text("sourcePath"));
        JsonObject json = json(node, false, false);
        JsonArray children = new JsonArray();
        for (Node child : node.children) children.add(json(child, false, false));
        for (Node link : node.links) children.add(linkJson(link, node));
        json.add("childNodes", children);
        return Reply.data(json);
    }

    private Reply search(Call call, long userId) {
        String name = call.text("fileName").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        collect(root(userId, call.text("serviceUUID")), name, call, found);
        return Reply.data(found);
    }

    /** Files, multi-files and messages outside the Bin whose name contains name and whose category and metaTags match. */
    private static void collect(Node node, String name, Call call, JsonArray found) {
        for (Node child : node.children) {
            if ("Bin".equals(child.category) && child.system()) continue;
            if (child.folderLike()) {
                collect(child, name, call, found);
            } else if (child.name.toLowerCase(Locale.ROOT).contains(name)
                    && (call.get("category") == null || call.text("category").equals(child.category))
                    && (call.get("metaTags") == null || text(child.properties, "metaTags").contains(call.text("metaTags")))) {
                found.add(json(child, false, false));
            }
        }
    }

    /** The file's bytes; for a multi-file, its first page's. */
    private Reply content(Call call, long userId) {
        byte[] serviceFile = serviceFiles.get(call.text("sourcePath"));
        if (serviceFile != null) return new Reply(200, "text/html", serviceFile);
        Node node = find(userId, call.text("sourcePath"));
        if (node.type.equals("MULTI_FILE") && !node.children.isEmpty()) node = node.children.get(0);
        if (node.content == null) throw fail(404, "mpjcr_error_code_404", "No content at " + node.path);
        return new Reply(200, text(node.properties, "fileContentType"), node.content);
    }

    // ---- adding ----

    private Reply addFolder(Call call, long userId) {
        Node parent = folder(userId, call.text("sourceFolderPath"));
        String category = call.get("category") == null ? "Folder" : call.text("category");
        Node node = add(parent, new Node(call.text("folderName"), "FOLDER", category));
        merge(node, call.json == null ? null : call.json.get("additionalData"));
        return Reply.data(json(node, true, false));
    }

    private Reply addMultiFile(Call call, long userId) {
        Node parent = folder(userId, call.text("sourceFolderPath"));
        Node node = add(parent, new Node(call.text("multiFileName"), "MULTI_FILE", call.text("category")));
        if (call.get("metaTags") != null) node.properties.addProperty("metaTags", call.text("metaTags"));
        merge(node, call.json == null ? null : call.json.get("additionalData"));
        return Reply.data(json(node, false, false));
    }

    /** Multipart fields sourceFolderPath, fileName, category, metaTags?, additionalData (Base64 JSON) and the part "file". */
    private Reply addFile(Call call, long userId) {
        Map<String, byte[]> parts = multipart(call);
        String folderPath = field(parts, "sourceFolderPath");
        if (folderPath == null || !parts.containsKey("file")) {
            throw fail(400, "bad_request", "sourceFolderPath and file are required");
        }
        Node parent = find(userId, folderPath);
        if (!parent.folderLike() && !parent.type.equals("MULTI_FILE")) throw fail(400, "bad_request", "Not a folder: " + folderPath);
        String name = field(parts, "fileName");
        Node node = new Node(name == null ? "" : name, "FILE", field(parts, "category"));
        if (parent.type.equals("MULTI_FILE")) {
            attach(parent, node);
        } else {
            add(parent, node);
        }
        node.content = parts.get("file");
        node.properties.addProperty("fileContentType", sniff(node.content));
        node.properties.addProperty("size", node.content.length);
        if (field(parts, "metaTags") != null) node.properties.addProperty("metaTags", field(parts, "metaTags"));
        String additional = field(parts, "additionalData");
        if (additional != null && !additional.isEmpty()) {
            try {
                merge(node, JsonParser.parseString(new String(Base64.getDecoder().decode(additional.trim()), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                throw fail(400, "bad_request", "additionalData is not Base64 of a JSON map");
            }
        }
        return Reply.data(json(node, false, false));
    }

    /** Delivers an e-mail to every tree whose drawer account has the address; false when none has. */
    boolean deliver(String address, String from, String subject, String html) {
        boolean delivered = false;
        for (Node root : roots.values()) {
            if (!address.equalsIgnoreCase(text(root.properties, "emailAddress"))) continue;
            Node message = new Node(subject, "SINGLE_MESSAGE", "EMail");
            message.properties.addProperty("messageId", "<" + message.uuid + "@mail.standin>");
            message.properties.addProperty("subject", subject);
            message.properties.addProperty("content", html);
            message.properties.addProperty("Originator", from);
            message.properties.addProperty("EmailReceivedDateTime", String.valueOf(System.currentTimeMillis()));
            attach(systemDrawer(root, "Messages"), message);
            delivered = true;
        }
        return delivered;
    }

    // ---- changing ----

    private Reply update(Call call, long userId, String pathKey, String nameKey) {
        Node node = find(userId, call.text(pathKey));
        // The root itself takes additionalData (the drawer account's emailAddress)
        if (node.system() && node.parent != null) throw fail(403, "mpjcr_error_code_189", "System drawers can't be changed");
        if (call.get(nameKey) != null && !call.text(nameKey).equals(node.name)) {
            checkName(node.parent, call.text(nameKey));
            node.name = call.text(nameKey);
        }
        if (call.get("category") != null) node.category = call.text("category");
        if (call.get("metaTags") != null) node.properties.addProperty("metaTags", call.text("metaTags"));
        merge(node, call.json == null ? null : call.json.get("additionalData"));
        touch(node);
        return Reply.data(json(node, node.folderLike(), false));
    }

    private Reply updateMessage(Call call, long userId) {
        Node node = find(userId, call.text("messagePath"));
        node.properties.addProperty("messageId", call.text("messageId"));
        node.properties.addProperty("content", call.text("content"));
        if (call.get("subject") != null) {
            if (!call.text("subject").equals(node.name)) checkName(node.parent, call.text("subject"));
            node.name = call.text("subject");
            node.properties.addProperty("subject", node.name);
        }
        merge(node, call.json == null ? null : call.json.get("additionalData"));
        touch(node);
        return Reply.data(json(node, false, false));
    }

    /** deletePermanently true removes the node; false moves it into the Bin of its tree. */
    private Reply delete(Call call, long userId) {
        String path = call.get("messagePath") != null ? call.text("messagePath") : sourcePath(call);
        Node node = find(userId, path);
        if (node.system()) throw fail(403, "mpjcr_error_code_189", "System drawers can't be deleted");
        if ("true".equals(call.get("deletePermanently"))) {
            remove(node);
            return Reply.data(json(node, false, false));
        }
        Node bin = systemDrawer(treeRoot(node), "Bin");
        node.properties.addProperty("originalPath", node.parent.path);
        detach(node);
        attach(bin, node);
        return Reply.data(json(node, node.folderLike(), false));
    }

    private Reply move(Call call, long userId) {
        Node node = find(userId, sourcePath(call));
        if (node.system()) throw fail(403, "mpjcr_error_code_189", "System drawers can't be moved");
        Node target = folder(userId, call.text("targetFolderPath"));
        for (Node up = target; up != null; up = up.parent) {
            if (up == node) throw fail(400, "mpjcr_error_code_190", "A folder can't move into itself");
        }
        if (target != node.parent) {
            checkName(target, node.name);
            detach(node);
            attach(target, node);
        }
        return Reply.data(json(node, node.folderLike(), false));
    }

    /** linkFolder lists the folder in the target drawer too; removeLinkFolder takes it out again. */
    private Reply link(Call call, long userId, boolean add) {
        Node node = find(userId, call.text("sourceFolderPath"));
        Node drawer = folder(userId, call.text("targetFolderPath"));
        JsonArray referencedBy = node.properties.has("referencedBy") ? node.properties.getAsJsonArray("referencedBy") : new JsonArray();
        if (add) {
            if (drawer == node.parent || drawer.links.contains(node)) throw fail(400, DUPLICATE, "Already in " + drawer.path);
            drawer.links.add(node);
            referencedBy.add(drawer.path);
        } else {
            if (!drawer.links.remove(node)) throw fail(404, "mpjcr_error_code_404", "Not linked into " + drawer.path);
            referencedBy.remove(new JsonPrimitive(drawer.path));
        }
        node.properties.add("referencedBy", referencedBy);
        return Reply.data(json(node, true, false));
    }

    /** Query nodeUUID and serviceUUID (the service's uuid or a path in its tree). */
    private Reply deleteFromBin(Call call, long userId) {
        String service = call.text("serviceUUID");
        for (Map.Entry<String, Node> e : roots.entrySet()) {
            if (!e.getKey().startsWith(userId + "/")) continue;
            if (!e.getKey().equals(userId + "/" + service) && !service.startsWith(e.getValue().path)) continue;
            Node bin = systemDrawer(e.getValue(), "Bin");
            for (Node child : bin.children) {
                if (child.uuid.equals(call.text("nodeUUID"))) {
                    remove(child);
                    return Reply.data(json(child, false, false));
                }
            }
        }
        throw fail(404, "mpjcr_error_code_404", "No node " + call.text("nodeUUID") + " in the Bin");
    }

    // ---- the tree ----

    private Node root(long userId, String serviceUUID) {
        if (serviceUUID.isEmpty()) throw fail(400, "bad_request", "serviceUUID is required");
        String key = userId + "/" + serviceUUID;
        Node root = roots.get(key);
        if (root == null) {
            root = new Node("root", "FOLDER", "Root");
            root.path = "/" + key + "/" + root.uuid;
            system(root);
            for (String name : new String[]{"Unsorted", "Messages", "Bin"}) {
                Node drawer = new Node(name, "FOLDER", name);
                system(drawer);
                attach(root, drawer);
            }
            roots.put(key, root);
        }
        return root;
    }

    private static void system(Node node) {
        node.properties.addProperty("canUpdateNode", false);
        node.properties.addProperty("canMoveNode", false);
        node.properties.addProperty("canDeleteNode", false);
    }

    /** The node at path in one of the user's trees (through linked folders too); 404 when there is none. */
    private Node find(long userId, String path) {
        String[] parts = path.split("/");
        Node node = parts.length >= 4 && parts[1].equals(String.valueOf(userId)) ? roots.get(parts[1] + "/" + parts[2]) : null;
        if (node != null && !node.uuid.equals(parts[3])) node = null;
        for (int i = 4; node != null && i < parts.length; i++) {
            Node next = null;
            for (Node child : node.children) if (child.uuid.equals(parts[i])) next = child;
            for (Node link : node.links) if (link.uuid.equals(parts[i])) next = link;
            node = next;
        }
        if (node == null) throw fail(404, "mpjcr_error_code_404", "No node at " + path);
        return node;
    }

    private Node folder(long userId, String path) {
        Node node = find(userId, path);
        if (!node.folderLike()) throw fail(400, "bad_request", "Not a folder: " + path);
        return node;
    }

    private static Node add(Node parent, Node node) {
        checkName(parent, node.name);
        attach(parent, node);
        return node;
    }

    private static void checkName(Node parent, String name) {
        if (name.trim().isEmpty()) throw fail(400, "mpjcr_error_code_185", "A name is required");
        for (Node sibling : parent.children) {
            if (sibling.name.equalsIgnoreCase(name.trim())) throw fail(400, DUPLICATE, "\"" + name + "\" already exists here");
        }
    }

    private static void attach(Node parent, Node node) {
        node.parent = parent;
        parent.children.add(node);
        repath(node);
    }

    private static void detach(Node node) {
        node.parent.children.remove(node);
        node.parent = null;
    }

    /** Takes the node out of its tree, with every link to it or below it. */
    private void remove(Node node) {
        Node root = treeRoot(node);
        detach(node);
        unlinkAll(root, node);
    }

    private static void unlinkAll(Node at, Node removed) {
        at.links.removeIf(link -> within(link, removed));
        for (Node child : at.children) unlinkAll(child, removed);
    }

    private static boolean within(Node node, Node ancestor) {
        for (Node up = node; up != null; up = up.parent) if (up == ancestor) return true;
        return false;
    }

    private static void repath(Node node) {
        node.path = node.parent.path + "/" + node.uuid;
        for (Node child : node.children) repath(child);
    }

    private static Node treeRoot(Node node) {
        while (node.parent != null) node = node.parent;
        return node;
    }

    private static Node systemDrawer(Node root, String category) {
        for (Node child : root.children) if (category.equals(child.category) && child.system()) return child;
        throw new IllegalStateException("No " + category + " drawer");
    }

    /** additionalData's entries become properties of the node. */
    private static void merge(Node node, JsonElement additional) {
        if (additional == null || !additional.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> e : additional.getAsJsonObject().entrySet()) node.properties.add(e.getKey(), e.getValue());
    }

    private static void touch(Node node) {
        node.properties.addProperty("lastModifiedDate", System.currentTimeMillis());
    }

    /** The node's JSON; with children when asked (the whole subtree when deep), files too only when withFiles or not deep. */
    private static JsonObject json(Node node, boolean withChildren, boolean withFiles) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", node.uuid);
        json.addProperty("path", node.path);
        json.addProperty("nodeName", node.name);
        json.addProperty("nodeType", node.type);
        json.addProperty("category", node.category);
        json.addProperty("linkNode", false);
        json.add("properties", node.properties.deepCopy());
        if (withChildren && node.folderLike()) {
            JsonArray children = new JsonArray();
            for (Node child : node.children) {
                if (withFiles || child.folderLike()) children.add(json(child, true, withFiles));
            }
            for (Node link : node.links) children.add(linkJson(link, node));
            json.add("childNodes", children);
        }
        return json;
    }

    /** A folder as listed in a drawer it is linked into. */
    private static JsonObject linkJson(Node folder, Node drawer) {
        JsonObject json = json(folder, false, false);
        json.addProperty("path", drawer.path + "/" + folder.uuid);
        json.addProperty("linkNode", true);
        return json;
    }

    private static String sourcePath(Call call) {
        for (String key : new String[]{"sourceFolderPath", "sourceFilePath", "sourceMultiFilePath", "sourceMessagePath", "messagePath"}) {
            if (call.get(key) != null) return call.text(key);
        }
        throw fail(400, "bad_request", "A source path is required");
    }

    // ---- multipart and content types ----

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(Call call) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = call.contentType == null ? "" : call.contentType;
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) throw fail(400, "bad_request", "multipart/form-data expected");
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String field(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** The content type read off the bytes' first bytes. */
    private static String sniff(byte[] b) {
        if (starts(b, 0x89, 'P', 'N', 'G')) return "image/png";
        if (starts(b, 0xFF, 0xD8, 0xFF)) return "image/jpeg";
        if (starts(b, 'G', 'I', 'F', '8')) return "image/gif";
        if (starts(b, '%', 'P', 'D', 'F')) return "application/pdf";
        if (starts(b, 'B', 'M')) return "image/bmp";
        if (starts(b, 'R', 'I', 'F', 'F') && b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        if (starts(b, 'P', 'K', 3, 4)) return "application/zip";
        for (byte c : b) if (c >= 0 && c < 9) return "application/octet-stream";
        return "text/plain";
    }

    private static boolean starts(byte[] bytes, int... prefix) {
        if (bytes.length < prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) if ((bytes[i] & 0xFF) != prefix[i]) return false;
        return true;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static Reply.Fail fail(int status, String code, String message) {
        return new Reply.Fail(Reply.error(status, code, message));
    }
}
