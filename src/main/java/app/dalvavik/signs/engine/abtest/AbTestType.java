/*
 * Fixed A/B test user types, each a name plus a weight; EngineSettings expands TYPES by weight, so
 * with both weights at 1 each type is equally likely.
 */
package app.dalvavik.signs.engine.abtest;

public class AbTestType {
    public static final AbTestType TYPE_A = new AbTestType("a");
    public static final AbTestType TYPE_B = new AbTestType("b");

    static final AbTestType[] TYPES = {
            TYPE_A, TYPE_B
    };

    String name;

    /**
     * 权重：设置 0-n 的整数
     */
    int weight;

    private AbTestType(String name) {
        this(name, 1);
    }

    private AbTestType(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }
}
