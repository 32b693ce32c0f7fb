package com.welrorix.tarasolsuite.enums;

/**
 * Identifies document sections by numeric ids 1 to 7.
 */
public enum DocumentSection {
    Header,
    Headar1,
    MetaData,
    Content,
    Header2,
    MetaData1,
    MetaData2;
    /**
     * Ids do not follow declaration order: Headar1, declared second, is id 4, and MetaData,
     * declared third, is id 2. Any id outside 1 to 7 returns null, so callers must check the
     * result.
     */
    public static DocumentSection fromSectionId(int sectionId) {

        switch (sectionId) {
            case 1:
                return Header;
            case 2:
                return MetaData;
            case 3:
                return Content;
            case 4:
                return Headar1;
            case 5:
                return Header2;
            case 6:
                return MetaData1;
            case 7:
                return MetaData2;

            default:
                return null;

        }
    }
}
