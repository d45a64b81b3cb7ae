package sunmi.common.view.videoplayer;

/**
 * 监听视频底部控制栏的控制事件
 */
public interface ControlViewListener {
}
