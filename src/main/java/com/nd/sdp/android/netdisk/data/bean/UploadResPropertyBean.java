/*
 * Nested plain holders are filled through setters and then sent as a whole. The top level carries
 * identifier, title, language and a preview map, plus a life-cycle block, tech info with href and
 * source entries, a list of coverages, and categories of asset and media type codes. Only
 * identifier, preview and the href location have getters, so the rest cannot be read back through
 * the class.
 */
package com.nd.sdp.android.netdisk.data.bean;

import java.util.List;
import java.util.Map;

/**
 * The metadata of a resource created in the resource repository for an uploaded file (sent as
 * JSON; field names are the repository's).
 */
public class UploadResPropertyBean {
    private String identifier;
    private String title;
    private String language;
    /**
     * The setter stores the caller's map itself, so later changes to that map show up here.
     */
    private Map<String, String> preview;
    private LifeCycleBean life_cycle;
    private TechInfoBean tech_info;
    /**
     * Unset nested objects and lists stay null.
     */
    private List<CoveragesBean> coverages;
    private CategoriesBean categories;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Map<String, String> getPreview() {
        return preview;
    }

    public void setPreview(Map<String, String> preview) {
        this.preview = preview;
    }

    public void setLife_cycle(LifeCycleBean life_cycle) {
        this.life_cycle = life_cycle;
    }

    public void setTech_info(TechInfoBean tech_info) {
        this.tech_info = tech_info;
    }

    public void setCoverages(List<CoveragesBean> coverages) {
        this.coverages = coverages;
    }

    public void setCategories(CategoriesBean categories) {
        this.categories = categories;
    }

    public static class LifeCycleBean {
        private String status;
        /**
         * A primitive boolean, so a LifeCycleBean whose setEnable is never called still carries
         * enable=false.
         */
        private boolean enable;
        private String version;
        private String creator;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }
    }

    public static class TechInfoBean {
        private HrefBean href;
        /**
         * source is a SourceBean, which adds nothing to HrefBean, so both entries hold the same
         * four fields.
         */
        private SourceBean source;

        public void setHref(HrefBean href) {
            this.href = href;
        }

        public void setSource(SourceBean source) {
            this.source = source;
        }

        /** The file a resource links to. */
        public static class HrefBean {
            private String location;
            private String format;
            private String md5;
            /**
             * A primitive long, 0 until set.
             */
            private long size;

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public void setMd5(String md5) {
                this.md5 = md5;
            }

            public void setSize(long size) {
                this.size = size;
            }
        }

        /** The resource's source file. */
        public static class SourceBean extends HrefBean {
        }
    }

    /**
     * One coverage entry: four free strings with no checks.
     */
    public static class CoveragesBean {
        private String target_type;
        private String target_title;
        private String strategy;
        private String target;

        public void setTarget_type(String target_type) {
            this.target_type = target_type;
        }

        public void setTarget_title(String target_title) {
            this.target_title = target_title;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }

    public static class CategoriesBean {
        private List<AssetsTypeBean> assets_type;
        private List<MediaTypeBean> mediatype;

        public void setAssets_type(List<AssetsTypeBean> assets_type) {
            this.assets_type = assets_type;
        }

        public void setMediatype(List<MediaTypeBean> mediatype) {
            this.mediatype = mediatype;
        }

        /**
         * Holds only a taxon code, with a setter and no getter.
         */
        public static class AssetsTypeBean {
            private String taxoncode;

            public void setTaxoncode(String taxoncode) {
                this.taxoncode = taxoncode;
            }
        }

        /**
         * MediaTypeBean inherits the single taxoncode field, so both category lists hold entries
         * of the same shape.
         */
        public static class MediaTypeBean extends AssetsTypeBean {
        }
    }
}
