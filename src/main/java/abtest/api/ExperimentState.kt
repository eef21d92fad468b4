/*
 * Maps integer codes to experiment states; only IN_EXPERIMENT counts as being in the experiment,
 * so every other state, DEFAULT included, reads as not in it.
 */
package abtest.api

enum class ExperimentState(val code: Int) {
    //默认值，找不到对应code时返回
    DEFAULT(-1),
    //命中实验
    IN_EXPERIMENT(1000),
    //未命中实验
    NOT_IN_EXPERIMENT(1001),
    //鉴权失败
    AUTH_FAIL(1002),
    //场景错误
    ERROR_WRONG_SCENE(1003),
    //实验错误
    ERROR_WRONG_EXPERIMENT(1004),
    //在场景中未命中实验
    IN_SCENE_WITHOUT_EXPERIMENT(1010);

    fun isInExperiment() = this == IN_EXPERIMENT
    fun isNotInExperiment() = !isInExperiment()

    /**
     * 根据code查找state
     */
    companion object {
        // Scans values() in declaration order, so 1003 gives ERROR_WRONG_SCENE and an unknown 999
        // gives DEFAULT.
        fun findByCode(code: Int): ExperimentState {
            values().forEach { e ->
                if (e.code == code)
                    return e
            }
            return DEFAULT
        }
    }
}
