package unnamed;

/**
 * Normal cycle: uninit, idle, session_begin, reading_data, wait_result, idle. State stays uninit
 * if initialization fails.
 */
public enum DetectorState
{
	uninit,					// 未初始化
	idle,					// 处于空闲状态
	session_begin,			// 检测会话已启动
	reading_data, 			// 音频续输
	wait_result,			// 等待结果
	
}
