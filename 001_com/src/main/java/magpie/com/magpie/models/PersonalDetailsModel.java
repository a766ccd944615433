package magpie.com.magpie.models;

import java.util.List;

/**
 * The user's personal documents tree from the server: each directory has a name, its
 * subdirectories (same shape) and its documents.
 */
public class PersonalDetailsModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private List<Data> directories;
        private List<Document> documents;

        public String getName() {
            return name;
        }

        public List<Data> getDirectories() {
            return directories;
        }

        public List<Document> getDocuments() {
            return documents;
        }
    }

    public static class Document {
        private long id;
        private String filename;

        public long getId() {
            return id;
        }

        public String getFilename() {
            return filename;
        }
    }
}
