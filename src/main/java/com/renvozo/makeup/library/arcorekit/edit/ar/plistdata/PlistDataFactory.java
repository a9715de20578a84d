/*
 * Creates PlistDataBase subclasses from a PlistDataSpec and wraps JSON in ExtraPlistData. FACTORY
 * is the built-in implementation. It reads the type from the spec's builder, picks a subclass and
 * applies any per-type setup. It then calls init with the spec's path and base path, so the file
 * is parsed before the object is returned. Specs are made through PlistDataSpecBuilder, and
 * PresetSpecs supplies ready specs for bundled configuration files.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.subtype.ARMouthType;

/**
 * 数据工厂
 */
public interface PlistDataFactory {

    PlistDataFactory FACTORY = new PlistDataFactory() {

        @Override
        public <T extends PlistDataBase> T create(final PlistDataSpec dataSpec) {
            // A null spec or null type yields null instead of an exception; no object is created
            // or parsed.
            if (dataSpec == null) {
                return null;
            }

            final ARPlistDataType type = dataSpec.builder.type;

            if (type == null) {
                return null;
            }

            final PlistDataBase plistData;

            // Several types share a class; any type without a case, such as HALF_FACE from
            // PresetSpecs.halfFace, becomes a GenericPlistData.
            switch (type) {
                case MAKEUP_FIRST:
                case MAKEUP_BACK:
                    final MakeupPlistData makeupPlistData = new MakeupPlistData();
                    // Makeup data is created with its option turned off.
                    makeupPlistData.setOptionEnabled(false);

                    plistData = makeupPlistData;
                    break;

                case REMOVE_SPOTS:
                    plistData = new RemoveSpotsPlistData();
                    break;

                case ERASER_START:
                case ERASER_END:
                case REMOVE_EYEBROWS:
                    plistData = new EraserPlistData();
                    break;

                case MOUTH:
                    final MouthPlistData mouthPlistData = new MouthPlistData();
                    // Only the MOUTH branch uses the spec's mouth type, which may be null.
                    mouthPlistData.setMouthType(dataSpec.builder.mouthType);

                    plistData = mouthPlistData;
                    break;

                case BEAUTY:
                    plistData = new BeautyPlistData();
                    break;

                case HAIR:
                    plistData = new HairPlistData();
                    break;

                case FACE_LIFT:
                    plistData = new FaceLiftPlistData();
                    break;

                case WATERMARK:
                    plistData = new WatermarkPlistData();
                    break;

                case EYESHADOW:
                    plistData = new EyeShadowPlistData();
                    break;

                case HAIR_DAUB:
                    plistData = new HairDaubPlistData();
                    break;

                default:
                    plistData = new GenericPlistData();
            }

            // init runs for every created object, so the returned data has already been parsed and
            // can be checked with isParseFailed.
            plistData.init(type, dataSpec.builder.path, dataSpec.builder.basePath);

            // Unchecked cast: the caller's T must match the class chosen above, or a
            // ClassCastException appears where the result is assigned.
            return (T) plistData;
        }

        @Override
        public ExtraPlistData createExtra(String jsonData) {
            final ExtraPlistData extraPlistData = new ExtraPlistData();
            // The JSON string is stored as given.
            extraPlistData.setJsonData(jsonData);

            return extraPlistData;
        }

    };

    <T extends PlistDataBase> T create(PlistDataSpec dataSpec);

    ExtraPlistData createExtra(String jsonData);


    @SuppressWarnings("unused")
    class PlistDataSpec {

        /**
         * The spec keeps the builder itself, so changing the builder after build also changes this
         * spec.
         */
        private PlistDataSpecBuilder builder;

        /**
         * Private, so specs come only from PlistDataSpecBuilder.build.
         */
        private PlistDataSpec(PlistDataSpecBuilder builder) {
            this.builder = builder;
        }

        @SuppressWarnings("unused")
        public static class PlistDataSpecBuilder {

            /**
             * Unset fields stay null; a null type makes create return null.
             */
            private ARPlistDataType type;
            private String path;
            private String basePath;
            private ARMouthType mouthType;

            public PlistDataSpecBuilder setType(ARPlistDataType type) {
                this.type = type;

                return this;
            }

            public PlistDataSpecBuilder setMouthType(ARMouthType mouthType) {
                this.mouthType = mouthType;

                return this;
            }

            public PlistDataSpecBuilder setPath(String path) {
                this.path = path;

                return this;
            }


            /**
             * Each call creates a new spec around this same builder.
             */
            public PlistDataSpec build() {
                return new PlistDataSpec(this);
            }

            public PlistDataSpecBuilder setBasePath(String basePath) {
                this.basePath = basePath;

                return this;
            }

        }


        @SuppressWarnings("unused")
        public static class PresetSpecs {

            /**
             * Presets set the type, a bundled relative path and an empty base path, and leave the
             * mouth type null.
             */
            private static PlistDataSpec createSpec(ARPlistDataType type, String path) {
                return new PlistDataSpecBuilder()
                        .setType(type)
                        .setPath(path)
                        .setBasePath("")
                        .build();
            }

            public static PlistDataSpec eraserStart() {
                return createSpec(ARPlistDataType.ERASER_START, "arcorekit/arplistdata/eraser/eraser_start.mtdata");
            }

            public static PlistDataSpec eraserEnd() {
                return createSpec(ARPlistDataType.ERASER_END, "arcorekit/arplistdata/eraser/eraser_end.mtdata");
            }

            public static PlistDataSpec removeEyebrows() {
                return createSpec(ARPlistDataType.REMOVE_EYEBROWS, "arcorekit/arplistdata/remove_eyebrows.mtdata");
            }

            public static PlistDataSpec removeSpots() {
                return createSpec(ARPlistDataType.REMOVE_SPOTS, "arcorekit/arplistdata/remove_spots.mtdata");
            }

            public static PlistDataSpec hairDaub() {
                return createSpec(ARPlistDataType.HAIR_DAUB, "arcorekit/arplistdata/hairdaub/hair_daub.mtdata");
            }

            public static PlistDataSpec faceLift() {
                return createSpec(ARPlistDataType.FACE_LIFT, "arcorekit/arplistdata/facelift/facelift.mtdata");
            }

            /**
             * Same FACE_LIFT type as faceLift, so both produce FaceLiftPlistData; only the
             * configuration file differs.
             */
            public static PlistDataSpec faceLiftRealTime() {
                return createSpec(ARPlistDataType.FACE_LIFT, "arcorekit/arplistdata/facelift/facelift_real_time.mtdata");
            }

            public static PlistDataSpec halfFace() {
                return createSpec(ARPlistDataType.HALF_FACE, "arcorekit/arplistdata/half_face.mtdata");
            }

        }

    }

}
