/*
 * Constants shared by the UI: storage directories and file names under external storage, the LED
 * pause, product groups with their measurement modes, string keys for modes, export images and
 * JSON fields, and skin types with their string resources. ProductMode.toArray and toString
 * dispatch on the group first and then the mode. Because of that, the same mode number names
 * different measurements in different groups. The path helpers build temp image paths from a key.
 */
package com.talvatia.solutionist.artistry.ui;

import android.os.Environment;

import com.talvatia.solutionist.artistry.china.R;

public class Define {

    public final static String ROOT_DIR         = "/Artistry/Solutionist/";
    /**
     * Each directory is computed once at class load from the external storage root. Since ROOT_DIR
     * starts and ends with "/", TEMP_DIR becomes "<external root>/Artistry/Solutionist/temp/".
     */
    public final static String TEMP_DIR         = Environment.getExternalStorageDirectory() + ROOT_DIR + "temp/";

    public final static String ALGO_DIR         = Environment.getExternalStorageDirectory() + ROOT_DIR + "algo/";

    public final static String USER_THUMBNAIL_DIR      = Environment.getExternalStorageDirectory() + ROOT_DIR + "CustomerProfile/";
    public final static String USER_IMAGE_DIR      = Environment.getExternalStorageDirectory() + ROOT_DIR + "Customer/";
    public final static String VIEW_TAKEN_FOLDER = Environment.getExternalStorageDirectory()+ROOT_DIR+"VIEW/";
    public final static String EMAIL_FOLDER = Environment.getExternalStorageDirectory()+ROOT_DIR+"email/";
    public final static String HTML_FOLDER = Environment.getExternalStorageDirectory()+ROOT_DIR+"html/";

    /**
     * The graph capture files sit directly in TEMP_DIR.
     */
    public final static String RESULT_GRAPH_CAPTURE_FILE = TEMP_DIR + "ResultGraph.jpg";
    public final static String HYDRATION_GRAPH_CAPTURE_FILE = TEMP_DIR+"HydrationGraph.jpg";
    public final static String ELASTICITY_GRAPH_CAPTURE_FILE = TEMP_DIR+"ElasticityGraph.jpg";
    public final static String IMAGE_MANAGEMENT_FOLDER_NAME = "ImageManagement";
    public final static String ALGO_FILE_NAME	= "algo_wrinkle.dat";
    public final static String WHITECAL_FILE_NAME	= "whitecal.jpg";
    public final static String SKIN_COVER_FILENAME = "skin_cover.txt";
    public final static String SKIN_STYLE_FILENAME = "skin_style.txt";
    public final static String HAIR_COVER_FILENAME = "hair_cover.txt";
    public final static String HAIR3_COVER_FILENAME = "hair3_cover.txt";
    public final static String HAIR_STYLE_FILENAME = "hair_style.txt";

    public final static String DETAIL_PAGE_FILENAME = "detail_page.txt";
    public final static String IMAGE_LIST_FILENAME = "image_list_page.txt";

    /**
     * CameraData passes this to Thread.sleep, so it is in milliseconds. Each start or stop with a
     * camera pauses twice, 300 ms in total.
     */
    public static final int LED_INTERVAL = 150;



    /** 프로덕트 그룹 */
    public static class ProductGroup {

        /** 기초 */
        public static final int SKIN = 0;

        /** 헤어 (2세대) */
        public static final int HAIR2 = 1;

        /** 헤어 (3세대) */
        public static final int HAIR3 = 2;

        /**
         * 정의된 프로덕트 그룹 값들을 배열로 반환한다.
         * @return 배열
         */
        public static int[] toArray() {
            // Listed in value order 0..2, so each group's index in the array equals its value.
            return new int[] { SKIN, HAIR2, HAIR3 };
        }

        /**
         * 해당 프로덕트 그룹 값의 문자열을 반환한다.
         * <p>타입 :
         * <li> SKIN : skin</li>
         * <li> HAIR2 : hair2</li>
         * <li> HAIR3 : hair3</li>
         * @param productGroupType 프로덕트 타입 값
         * @return skin, hair2, hair3 문자열. failed null
         */
        public static String toString(int productGroupType) {
            // Values outside 0..2 give null, for example 3 returns null.
            switch (productGroupType) {
                case SKIN: { return "skin"; }
                case HAIR2: { return "hair2"; }
                case HAIR3: { return "hair3"; }
                default: { return null; }
            }
        }
    }

    public static class ProductMode {

        /** 기초 */
        public static class Skin {

            /**
             * Skin mode values run 0..6 without gaps, and toArray lists them in that order.
             */
            public static final int MOISTURE = 0;
            public static final int SEBUM = 1;
            public static final int PORE = 2;
            public static final int MELANIN = 3;
            public static final int ACNE = 4;
            public static final int WRINKLE = 5;
            public static final int SENSITIVITY = 6;

            /**
             * 정의된 프로덕트 모드 값들을 배열로 반환한다.
             * @return 배열
             */
            public static int[] toArray() {
                return new int[] {
                        MOISTURE,
                        SEBUM,
                        PORE,
                        MELANIN,
                        ACNE,
                        WRINKLE,
                        SENSITIVITY
                };
            }

            public static String toString(int productMode) {
                switch (productMode) {
                    // Returned names are lowercase and do not always follow the constant: MOISTURE
                    // gives "hydration" and ACNE gives "trouble".
                    case MOISTURE: { return "hydration"; }
                    case SEBUM: { return "sebum"; }
                    case PORE: { return "Pore".toLowerCase(); }
                    case MELANIN: { return "Melanin".toLowerCase(); }
                    case ACNE: { return "Trouble".toLowerCase(); }
                    case WRINKLE: { return "Wrinkle".toLowerCase(); }
                    case SENSITIVITY: { return "Sensitivity".toLowerCase(); }
                    default: { return null; }
                }
            }
        }

        /** 헤어 (2세대) */
        public static class Hair2 {

            /** 0 탈모 단계 */
            public static final int HAIR_LOSS_STATUS = 0;

            /** 1 두피 단계 */
            public static final int SCALP_STATUS = 1;

            /** 2 모발 밀도 */
            public static final int HAIR_DENSITY = 2;

            /** 3 keratin of scalp */
            public static final int KERATIN_OF_SCALP = 3;

            /** 4 exposure of scalp */
            public static final int EXPOSURE_OF_SCALP = 4;

            /** 5 hair thickness */
            public static final int HAIR_THICKNESS = 5;

            /** 6 Hair Pore Status */
            public static final int HAIR_PORE_STATUS = 6;

            /**
             * 정의된 프로덕트 모드 값들을 배열로 반환한다.
             * @return 배열
             */
            public static int[] toArray() {
                return new int[] {
                        HAIR_LOSS_STATUS,
                        SCALP_STATUS,
                        HAIR_DENSITY,
                        KERATIN_OF_SCALP,
                        EXPOSURE_OF_SCALP,
                        HAIR_THICKNESS,
                        HAIR_PORE_STATUS
                };
            }

            public static String toString(int productMode) {
                switch (productMode) {
                    // Names are the compound words lowercased with no separator, for example
                    // SCALP_STATUS gives "scalpstatus".
                    case HAIR_LOSS_STATUS: { return "hairlossstatus"; }
                    case SCALP_STATUS: { return "ScalpStatus".toLowerCase(); }
                    case HAIR_DENSITY: { return "HairDensity".toLowerCase(); }
                    case KERATIN_OF_SCALP: { return "KeratinOfScalp".toLowerCase(); }
                    case EXPOSURE_OF_SCALP: { return "ExposureOfScalp".toLowerCase(); }
                    case HAIR_THICKNESS: { return "HairThickness".toLowerCase(); }
                    case HAIR_PORE_STATUS: { return "HairPoreStatus".toLowerCase(); }
                    default: { return null; }
                }
            }
        }

        /** 헤어 (3세대) */
        public static class Hair3 {

            /**
             * Some names repeat Hair2 with different numbers. HAIR_PORE_STATUS is 1 here but 6 in
             * Hair2, and HAIR_THICKNESS is 2 here but 5 there, so a mode value is meaningful only
             * together with its group.
             */
            public static final int HAIR_LOSS_STATUS	= 0;
            public static final int HAIR_PORE_STATUS	= 1;
            public static final int HAIR_THICKNESS		= 2;
            public static final int CUTICLE_STATUS		= 3;

            /**
             * 정의된 프로덕트 모드 값들을 배열로 반환한다.
             * @return 배열
             */
            public static int[] toArray() {
                return new int[] {
                        HAIR_LOSS_STATUS,
                        HAIR_PORE_STATUS,
                        HAIR_THICKNESS,
                        CUTICLE_STATUS
                };
            }

            /**
             * Only 0..3 are mapped; any other value gives null.
             */
            public static String toString(int productMode) {
                switch (productMode) {
                    case HAIR_LOSS_STATUS: { return "hairlossstatus"; }
                    case HAIR_PORE_STATUS: { return "HairPoreStatus".toLowerCase(); }
                    case HAIR_THICKNESS: { return "HairThickness".toLowerCase(); }
                    case CUTICLE_STATUS: { return "cuticlestatus"; }
                    default: { return null; }
                }
            }
        }

        /**
         * Each call returns a new array built by the group's toArray. An unknown group gives null
         * rather than an empty array.
         */
        public static int[] toArray(int productGroup) {
            switch (productGroup) {
                case ProductGroup.SKIN: { return Skin.toArray(); }
                case ProductGroup.HAIR2: { return Hair2.toArray(); }
                case ProductGroup.HAIR3: { return Hair3.toArray(); }
                default: { return null; }
            }
        }

        /**
         * This is a two-level lookup. toString(HAIR2, 1) gives "scalpstatus", toString(HAIR3, 1)
         * gives "hairporestatus", and toString(SKIN, 9) or an unknown group gives null.
         */
        public static String toString(int productGroup, int productMode) {
            switch (productGroup) {
                case ProductGroup.SKIN: { return Skin.toString(productMode); }
                case ProductGroup.HAIR2: { return Hair2.toString(productMode); }
                case ProductGroup.HAIR3: { return Hair3.toString(productMode); }
                default: { return null; }
            }
        }
    }

    public static final String getOrgFile(String keyName)
    {
        // For example, getOrgFile("pore") gives TEMP_DIR + "pore.jpg". A null key becomes
        // "null.jpg" through string concatenation.
        return TEMP_DIR + keyName + ".jpg";
    }

    public static final String getDiagFile(String keyName)
    {
        // Inserts "_diag" before the extension, so "pore" gives TEMP_DIR + "pore_diag.jpg".
        return TEMP_DIR + keyName + "_diag" + ".jpg";
    }

    public static final String get3DFile(String keyName)
    {
        // Inserts "_3d" before the extension, so "pore" gives TEMP_DIR + "pore_3d.jpg".
        return TEMP_DIR + keyName + "_3d" + ".jpg";
    }

    /**
     * Mixed-case mode names. Lowercasing MELANIN, PORE, ACNE, WRINKLE, SENSITIVITY or HYDRATION
     * gives the same string that Skin.toString returns for the matching mode.
     */
    public class ModeName
    {
        public static final String MELANIN = "Melanin";
        public static final String PORE = "Pore";
        public static final String ACNE = "Trouble";
        public static final String WRINKLE = "Wrinkle";
        public static final String HYDRATION = "Hydration";
        public static final String SEBUM_T = "Sebum_T";
        public static final String SEBUM_U = "Sebum_U";
        public static final String ELASTICITY = "Elasticity";
        public static final String HAIR_LOSS_FRONT = "HairLossFront";
        public static final String HAIR_LOSS_TEMPORAL = "HairLossTemporal";
        public static final String HAIR_LOSS = "HairLoss";
        public static final String HAIR_THICKNESS = "HairThickness";
        public static final String HAIR_DENSITY = "HairDensity";
        public static final String HAIR_PORE_STATUS = "HairPoreStatus";
        public static final String HAIR_CUTICLE = "Cuticle";
        public static final String SENSITIVITY = "Sensitivity";
        public static final String QUESTION = "Question";
        public static final String SCALP_STATUS = "ScalpStatus";
        public static final String KERATIN_OF_SCALP = "KeratinOfScalp";
        public static final String EXPOSURE_OF_SCALP = "ExposureOfScalp";
    }

    /**
     * Lowercase snake_case keys. Each *_DIAG key is a base key plus "_diag", for example "pore"
     * and "pore_diag". Several base keys, such as the hair-loss ones, have no diag key, and
     * hemoglobin has keys here but no Skin mode.
     */
    public class EXPORT_DB_IMAGE_KEY
    {
        public static final String MELANIN = "melanin";
        public static final String PORE = "pore";
        public static final String ACNE = "acne";
        public static final String WRINKLE = "wrinkle";
        public static final String HEMOGLOBIN = "hemoglobin";
        public static final String SEBUM_T = "sebum_t";
        public static final String SEBUM_U = "sebum_u";

        public static final String HAIR_LOSS_FRONT = "hair_loss_front";
        public static final String HAIR_LOSS_TEMPORAL = "hair_loss_temporal";
        public static final String HAIR_THICKNESS = "hair_thickness";
        public static final String HAIR_DENSITY = "hair_density";
        public static final String HAIR_PORE_STATUS = "hair_pore_status";
        public static final String HAIR_CUTICLE_STATUS = "hair_cuticle_status";
        public static final String HAIR_SCALP_STATUS = "hair_scalp_status";
        public static final String HAIR_KERATIN_OF_SCALP = "hair_keratin_of_scalp";
        public static final String HAIR_EXPOSURE_OF_SCALP = "hair_exposure_of_scalp";

        public static final String MELANIN_DIAG = "melanin_diag";
        public static final String PORE_DIAG = "pore_diag";
        public static final String ACNE_DIAG = "acne_diag";
        public static final String WRINKLE_DIAG = "wrinkle_diag";
        public static final String HEMOGLOBIN_DIAG = "hemoglobin_diag";
        public static final String SEBUM_T_DIAG = "sebum_t_diag";
        public static final String SEBUM_U_DIAG = "sebum_u_diag";
        public static final String HAIR_THICKNESS_DIAG = "hair_thickness_diag";
        public static final String HAIR_DENSITY_DIAG = "hair_density_diag";
        public static final String HAIR_KERATIN_OF_SCALP_DIAG = "hair_keratin_of_scalp_diag";
        public static final String HAIR_EXPOSURE_OF_SCALP_DIAG = "hair_exposure_of_scalp_diag";
    }

    public class CompanyName
    {
        public static final String ARTISTRY = "Artistry";
    }

    public class JsonKey
    {
        /**
         * JSON field names, written with their exact upper-case letters, so they must be used
         * exactly as spelled here.
         */
        public static final String ID = "Id";
        public static final String NAME = "Name";
        public static final String DISPLAY_NAME = "DisplayName";
        public static final String INDEX = "Index";
        public static final String DATETIME = "DateTime";
        public static final String DIAG_IMAGE_PATH = "DiagImagePath";
        public static final String IMAGE_PATH = "ImagePath";
        public static final String IMAGE_PATH2 = "ImagePath2";
        public static final String IS_DIAGIMAGE = "IsDiagImage";
        public static final String RESULT = "Result";

        public static final String RESULT_EXT = "Result_Ext";
        public static final String RESULT_EXT2 = "Result_Ext2";
        public static final String ExValue = "ExValue";
    }

    public static final String GENDER_FEMALE = "gender_female";
    public static final String GENDER_MALE = "gender_male";

    /**
     * Name of an extra under which a value is passed between screens.
     */
    public static final String EXTRA_SHOW_INSUITABLE_DLG = "extra_show_insuitable_dlg";

    public class SkinType
    {
        /**
         * These values double as indexes into SkinTypeResource.
         */
        public static final int ASIAN           = 0;
        public static final int EUROPEAN        = 1;
    }

    /**
     * The order must follow SkinType: index 0 (ASIAN) is R.string.Asian and index 1 (EUROPEAN) is
     * R.string.European, so a new type needs its resource at the same index.
     */
    public static final Integer[] SkinTypeResource = {
            R.string.Asian , R.string.European
    };

}
