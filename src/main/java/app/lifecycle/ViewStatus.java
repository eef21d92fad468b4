package app.lifecycle;

/**
 * <p>
 * 描述 Page状态接口
 * </p>
 */
public interface ViewStatus {
}
