-- 1. Core tables (sysadmin, util, personal, task, Mail)
CREATE TABLE [dbo].[act_user] (
	[UserID] [int] IDENTITY (1, 1) NOT NULL ,
	[UserName] [varchar] (50) NULL ,
	[UserPWD] [varchar] (32) NULL ,
	[UserTrueName] [varchar] (50) NULL ,
	[UserSex] [int] NULL ,
	[UserBirthday] [varchar] (20) NULL ,
	[UserEmail] [varchar] (100) NULL ,
	[UserOfficeTel] [varchar] (50) NULL ,
	[UserHomeTel] [varchar] (50) NULL ,
	[UserAddress] [varchar] (200) NULL ,
	[UserPostcode] [varchar] (20) NULL ,
	[UserIntro] [text] NULL ,
	[UserPassed] [int] NULL ,
	[UserMTeamName] [varchar] (100) NULL ,
	[UserCreateTime] [varchar] (20) NULL ,
	[UserLastLogTime] [varchar] (20) NULL ,
	[ConstrainIP] [varchar] (40) NULL ,
	[ConstrainIPPassed] [int] NULL ,
	[UserType] [int] NULL ,
	[UserRelationID] [int] NULL ,
	[ArchiveEditKey] [int] NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_systemlog] (
	[SystemLogID] [int] IDENTITY (1, 1) NOT NULL ,
	[LogUser] [int] NULL ,
	[LogIP] [varchar] (40) NULL ,
	[LogTime] [varchar] (20) NULL ,
	[LogOffTime] [varchar] (20) NULL ,
	[Action] [text] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_sysmodule] (
	[ModuleID] [int] NOT NULL ,
	[ModuleCode] [varchar] (50) NULL ,
	[ModuleName] [varchar] (100) NULL ,
	[ModuleUrl] [varchar] (255) NOT NULL ,
	[ModuleParentID] [int] NULL ,
	[ModuleProgPath] [varchar] (255) NULL ,
	[ModuleLevel] [int] NULL ,
	[EndMark] [int] NULL ,
	[Limitation] [int] NULL ,
	[ModuleBelong] [int] NULL ,
	[ModuleShowOrder] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_userpermission] (
	[UserID] [int] NULL ,
	[ModuleID] [int] NULL ,
	[Level] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_teampermission] (
	[TeamID] [int] NULL ,
	[ModuleID] [int] NULL ,
	[Level] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_team] (
	[TeamID] [int] IDENTITY (1, 1) NOT NULL ,
	[TeamName] [varchar] (100) NULL ,
	[TeamParentID] [int] NULL ,
	[TeamIntro] [text] NULL ,
	[TeamAddress] [varchar] (200) NULL ,
	[TeamTel] [varchar] (50) NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_teamuser] (
	[TeamID] [int] NULL ,
	[UserID] [int] NULL ,
	[MainMark] [int] NULL ,
	[AdminMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_codeindex] (
	[IndexID] [int] IDENTITY (1, 1) NOT NULL ,
	[IndexParentID] [int] NULL ,
	[IndexCode] [varchar] (50) NULL ,
	[IndexName] [varchar] (100) NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_addressbook] (
	[FriendID] [int] IDENTITY (1, 1) NOT NULL ,
	[UserID] [int] NULL ,
	[FriendName] [varchar] (50) NULL ,
	[Sex] [varchar] (10) NULL ,
	[Duty] [varchar] (50) NULL ,
	[Email] [varchar] (100) NULL ,
	[Company] [varchar] (100) NULL ,
	[CAddress] [varchar] (200) NULL ,
	[WorkTel] [varchar] (50) NULL ,
	[HAddress] [varchar] (200) NULL ,
	[HomeTel] [varchar] (50) NULL ,
	[Country] [varchar] (50) NULL ,
	[City] [varchar] (50) NULL ,
	[PostCode] [varchar] (20) NULL ,
	[BirthDay] [datetime] NULL ,
	[Notes] [text] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_calendar] (
	[CalendarID] [int] IDENTITY (1, 1) NOT NULL ,
	[AuthorID] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[Content] [text] NULL ,
	[StartTime] [datetime] NULL ,
	[EndTime] [datetime] NULL ,
	[NotifyTime] [datetime] NULL ,
	[Type] [int] NULL ,
	[Urgent] [int] NULL ,
	[TeamID] [int] NULL ,
	[CreateTime] [datetime] NULL ,
	[DoneMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_message] (
	[MessageID] [int] IDENTITY (1, 1) NOT NULL ,
	[ReceiveID] [int] NULL ,
	[SenderID] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[Content] [text] NULL ,
	[FilePath] [varchar] (100) NULL ,
	[AttachFiles] [varchar] (10) NULL ,
	[SendTime] [varchar] (20) NULL ,
	[ReadMark] [int] NULL ,
	[ReadTime] [varchar] (20) NULL ,
	[PublishMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_message_home] (
	[HomeMsgID] [int] IDENTITY (1, 1) NOT NULL ,
	[Type] [int] NULL ,
	[SenderID] [varchar] (50) NULL ,
	[SenderName] [varchar] (50) NULL ,
	[ReceiveID] [varchar] (50) NULL ,
	[ReceiveName] [varchar] (50) NULL ,
	[Title] [varchar] (200) NULL ,
	[Content] [text] NULL ,
	[CreateTime] [datetime] NULL ,
	[ReceiveTime] [datetime] NULL ,
	[ReadFlag] [int] NULL DEFAULT (0) 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_myfavorite] (
	[FavoriteID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentID] [int] NULL ,
	[UserID] [int] NULL ,
	[Type] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[Url] [varchar] (255) NULL ,
	[CreateTime] [datetime] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_mobilemsg] (
	[MsgID] [int] IDENTITY (1, 1) NOT NULL ,
	[Content] [varchar] (500) NULL ,
	[FrmMobile] [varchar] (50) NULL ,
	[ToMobile] [varchar] (50) NULL ,
	[CreateTime] [varchar] (20) NULL ,
	[SendTime] [varchar] (20) NULL ,
	[SentTime] [varchar] (20) NULL ,
	[IsSent] [int] NULL ,
	[CanTryTimes] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_mail_pop3] (
	[Pop3ID] [int] IDENTITY (1, 1) NOT NULL ,
	[UserID] [int] NULL ,
	[Alaisname] [varchar] (50) NULL ,
	[Email] [varchar] (100) NULL ,
	[Pop3host] [varchar] (100) NULL ,
	[Pop3port] [int] NULL ,
	[Pop3user] [varchar] (100) NULL ,
	[Pop3pass] [varchar] (100) NULL ,
	[Ifdel] [int] NULL 
) ON [PRIMARY]
GO

-- 2. Seed rows for log-on and system administration: code index, admin user, roles, module tree, admin rights
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'UserType', '用户类型', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (1, 'T', '教师', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (1, 'S', '学生', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (1, 'P', '家长', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'Sex', '性别', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (5, 'M', '男', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (5, 'F', '女', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'AssetState', '财产耗损类型', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (8, '1', '完好', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (8, '2', '损坏', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (8, '3', '报废', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (8, '4', '丢失', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'UsingType', '财产使用方式', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (13, '1', '借用', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (13, '2', '领用', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'SubjectType', '学科门类', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (16, '1', '公共基础课', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (16, '2', '专业课', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (16, '3', '实践课', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'ClassRoomType', '教室类别', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (20, '1', '普通教室', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (20, '2', '实验室', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (20, '3', '多媒体教室', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (20, '4', '计算机房', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'ElectiveType', '选修类型', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (25, '1', '必修', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (25, '2', '选修', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'ExamType', '考试类型', 1);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (28, '1', '考试', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (28, '2', '考查', 0);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'Department', '部门', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'BooleanType', '是否', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'AreaMap', '行政区划', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'AreaType', '区划类型', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'TermID', '学期', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'Subject', '学科', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'Speciality', '专业', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'ClassType', '分班微类型', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'Grade', '入学年级', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'GradeClass', '入学班级', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'TermClass', '学期班级', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'SystemUser', '系统用户', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'ClassRoom', '教室', 2);
INSERT INTO [dbo].[act_codeindex] ([IndexParentID], [IndexCode], [IndexName], [SystemMark]) VALUES (0, 'TeacherUser', '教师用户', 2);
GO

INSERT INTO [dbo].[act_user] ([UserName], [UserPWD], [UserTrueName], [UserSex], [UserBirthday], [UserEmail], [UserOfficeTel], [UserHomeTel], [UserAddress], [UserPostcode], [UserIntro], [UserPassed], [UserMTeamName], [UserCreateTime], [UserLastLogTime], [ConstrainIP], [ConstrainIPPassed], [UserType], [UserRelationID], [ArchiveEditKey], [SystemMark]) VALUES ('admin', '21232f297a57a5a743894a0e4a801fc3', '系统管理员', 6, '', '', '', '', '', '', '', 1, '', '', '', '', 0, 2, 0, 0, 1);
GO

INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('系统安全管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('公文系统管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('文档系统管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('日程系统管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('短信系统管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('家校通管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('教学系统管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('新闻系统管理员', 0, '', '', '', 1);
INSERT INTO [dbo].[act_team] ([TeamName], [TeamParentID], [TeamIntro], [TeamAddress], [TeamTel], [SystemMark]) VALUES ('资源系统管理员', 0, '', '', '', 1);
GO

INSERT INTO [dbo].[act_teamuser] ([TeamID], [UserID], [MainMark], [AdminMark]) VALUES (1, 1, 0, 1);
GO

INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (1, 'A', '系统管理', '', 0, '', 1, 0, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (101, 'A1', '用户管理', '/prog/SysAdmin/UserList.jsp', 1, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (102, 'A2', '部门管理', '/prog/SysAdmin/TeamList.jsp', 1, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (103, 'A3', '角色管理', '/prog/SysAdmin/RoleList.jsp', 1, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (104, 'A4', '代码维护', '/prog/SysAdmin/IndexList.jsp', 1, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2, 'G', '人事档案', '', 0, '', 1, 0, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3, 'H', '学籍管理', '', 0, '', 1, 0, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4, 'S', '学校管理', '', 0, '', 1, 0, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (5, 'P', '财产管理', '', 0, '', 1, 0, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (6, 'M', '教学媒体', '', 0, '', 1, 0, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (7, 'D', '公文管理', '', 0, '', 1, 0, 0, 0, 7);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (201, 'D1', '发文', '', 7, '', 2, 0, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (202, 'D2', '收文', '', 7, '', 2, 0, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (11, 'F', '档案管理', '', 0, '', 1, 0, 0, 0, 8);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12, 'N', '新闻发布', '', 0, '', 1, 0, 0, 0, 9);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13, 'R', '资源库', '', 0, '', 1, 0, 0, 0, 10);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14, 'O', '个人办公', '', 0, '', 1, 0, 0, 0, 11);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (15, 'E', '电子邮件', '', 0, '', 1, 0, 0, 0, 12);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (16, 'L', '网上学习', '', 0, '', 1, 0, 0, 0, 13);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (17, 'V', '视频点播', '', 0, '', 1, 0, 0, 0, 14);
GO

INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 1, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 101, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 102, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 103, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 104, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 5, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 6, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 7, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 201, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 202, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 11, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 15, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 16, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 17, 3);
GO

-- 3. Metadata tables (School, Employee, Student), the School tables and their metadata rows, the current term
CREATE TABLE [dbo].[act_ini_properties] (
	[FieldID] [int] IDENTITY (1, 1) NOT NULL ,
	[FieldParentID] [int] NULL ,
	[FieldCode] [varchar] (50) NULL ,
	[FieldLabel] [varchar] (50) NULL ,
	[FieldName] [varchar] (50) NULL ,
	[FieldType] [int] NULL ,
	[IndexID] [int] NULL ,
	[DefaultValue] [varchar] (255) NULL ,
	[AllowNull] [int] NULL ,
	[FieldLength] [int] NULL ,
	[PrimaryKey] [int] NULL ,
	[UniqueSet] [int] NULL ,
	[ShowOrder] [int] NULL ,
	[ShowType] [int] NULL ,
	[CreateType] [int] NULL ,
	[UpdateType] [int] NULL ,
	[QueryType] [int] NULL ,
	[ShowProp] [varchar] (255) NULL ,
	[CreateProp] [varchar] (255) NULL ,
	[UpdateProp] [varchar] (255) NULL ,
	[QueryProp] [varchar] (255) NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_employeeproperties] (
	[FieldID] [int] IDENTITY (1, 1) NOT NULL ,
	[FieldParentID] [int] NULL ,
	[FieldCode] [varchar] (50) NULL ,
	[FieldLabel] [varchar] (50) NULL ,
	[FieldName] [varchar] (50) NULL ,
	[FieldType] [int] NULL ,
	[IndexID] [int] NULL ,
	[ShowType] [int] NULL ,
	[CreateType] [int] NULL ,
	[UpdateType] [int] NULL ,
	[QueryType] [int] NULL ,
	[ShowProp] [varchar] (255) NULL ,
	[CreateProp] [varchar] (255) NULL ,
	[UpdateProp] [varchar] (255) NULL ,
	[QueryProp] [varchar] (255) NULL ,
	[ValueType] [int] NULL ,
	[DefaultValue] [varchar] (255) NULL ,
	[AllowNull] [int] NULL ,
	[FieldLength] [int] NULL ,
	[ShowOrder] [int] NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_studentproperties] (
	[FieldID] [int] IDENTITY (1, 1) NOT NULL ,
	[FieldParentID] [int] NULL ,
	[FieldCode] [varchar] (50) NULL ,
	[FieldLabel] [varchar] (50) NULL ,
	[FieldName] [varchar] (50) NULL ,
	[FieldType] [int] NULL ,
	[IndexID] [int] NULL ,
	[ShowType] [int] NULL ,
	[CreateType] [int] NULL ,
	[UpdateType] [int] NULL ,
	[QueryType] [int] NULL ,
	[ShowProp] [varchar] (255) NULL ,
	[CreateProp] [varchar] (255) NULL ,
	[UpdateProp] [varchar] (255) NULL ,
	[QueryProp] [varchar] (255) NULL ,
	[ValueType] [int] NULL ,
	[DefaultValue] [varchar] (255) NULL ,
	[AllowNull] [int] NULL ,
	[FieldLength] [int] NULL ,
	[ShowOrder] [int] NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_school] (
	[SchoolID] [int] IDENTITY (1, 1) NOT NULL ,
	[SchoolName] [varchar] (100) NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_upunit] (
	[UpUnitID] [int] IDENTITY (1, 1) NOT NULL ,
	[UpUnitName] [varchar] (100) NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_areamap] (
	[AreaMapID] [int] IDENTITY (1, 1) NOT NULL ,
	[AreaMapParentID] [int] NULL ,
	[AreaType] [int] NULL ,
	[AreaName] [varchar] (50) NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_term] (
	[TermID] [int] IDENTITY (1, 1) NOT NULL ,
	[TermYear] [int] NULL ,
	[TermNo] [int] NULL ,
	[TermTitle] [varchar] (50) NULL ,
	[TermShortTitle] [varchar] (20) NULL ,
	[CurrentSet] [int] NULL ,
	[WeekLearnDays] [int] NULL ,
	[MorningCourses] [int] NULL ,
	[AfternoonCourses] [int] NULL ,
	[NightCourses] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_speciality] (
	[SpecialityID] [int] IDENTITY (1, 1) NOT NULL ,
	[Speciality] [varchar] (50) NULL ,
	[SpecialityCode] [varchar] (20) NULL ,
	[SpecialityTitle] [varchar] (20) NULL ,
	[SchoolYears] [int] NULL ,
	[TeamID] [int] NULL ,
	[Memo] [varchar] (255) NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_int_Speciality_ClassType] (
	[ClassTypeID] [int] IDENTITY (1, 1) NOT NULL ,
	[ClassType] [varchar] (50) NULL ,
	[SpecialityID] [int] NULL ,
	[ClassTypeCode] [varchar] (20) NULL ,
	[SystemMark] [int] NULL ,
	[Memo] [varchar] (255) NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_subject] (
	[SubjectID] [int] IDENTITY (1, 1) NOT NULL ,
	[Subject] [varchar] (50) NULL ,
	[SubjectCode] [varchar] (20) NULL ,
	[SubjectType] [int] NULL ,
	[Period] [int] NULL ,
	[Credit] [float] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_subjectteam] (
	[SubjectTeamID] [int] IDENTITY (1, 1) NOT NULL ,
	[SubjectID] [int] NOT NULL ,
	[TeamID] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_classroom] (
	[ClassRoomID] [int] IDENTITY (1, 1) NOT NULL ,
	[ClassRoom] [varchar] (50) NULL ,
	[Capacity] [int] NULL ,
	[TeamID] [int] NULL ,
	[ClassRoomType] [int] NULL ,
	[UseMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_grade] (
	[GradeID] [int] IDENTITY (1, 1) NOT NULL ,
	[Grade] [varchar] (50) NULL ,
	[TermID] [int] NULL ,
	[SpecialityID] [int] NULL ,
	[GradeCode] [varchar] (20) NULL ,
	[ClassCount] [int] NULL ,
	[LeaderID] [int] NULL ,
	[UseMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_gradeclass] (
	[GradeClassID] [int] IDENTITY (1, 1) NOT NULL ,
	[GradeClassName] [varchar] (50) NULL ,
	[GradeID] [int] NULL ,
	[UseMark] [int] NULL ,
	[Memo] [varchar] (255) NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_termclass] (
	[TermClassID] [int] IDENTITY (1, 1) NOT NULL ,
	[TermClassName] [varchar] (50) NULL ,
	[TermID] [int] NULL ,
	[GradeClassID] [int] NULL ,
	[ClassNo] [int] NULL ,
	[ClassTypeID] [int] NULL ,
	[UseMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_gradecourse] (
	[GradeCourseID] [int] IDENTITY (1, 1) NOT NULL ,
	[GradeID] [int] NULL ,
	[TermID] [int] NULL ,
	[SubjectID] [int] NULL ,
	[ClassTypeID] [int] NULL ,
	[WeekPeriod] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_classcourse] (
	[ClassCourseID] [int] IDENTITY (1, 1) NOT NULL ,
	[GradeClassID] [int] NULL ,
	[TermID] [int] NULL ,
	[SubjectID] [int] NULL ,
	[TeacherID] [int] NULL ,
	[ElectiveType] [int] NULL ,
	[ExamType] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_curriculum] (
	[TermID] [int] NOT NULL ,
	[GradeClassID] [int] NOT NULL ,
	[SubjectID] [int] NULL ,
	[ClassRoomID] [int] NULL ,
	[DayOfWeek] [int] NOT NULL ,
	[LessonNo] [int] NOT NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_ini_classassign] (
	[AssignID] [int] IDENTITY (1, 1) NOT NULL ,
	[Name] [varchar] (20) NULL ,
	[Sex] [int] NULL ,
	[TotallScore] [int] NULL ,
	[GradeID] [int] NULL ,
	[GradeClassID] [int] NULL ,
	[NoInClass] [int] NULL ,
	[StudentNo] [varchar] (20) NULL ,
	[UniCode] [varchar] (20) NULL ,
	[GradudateSchool] [varchar] (100) NULL ,
	[HomeAddress] [varchar] (200) NULL ,
	[HomePostCode] [varchar] (10) NULL ,
	[HomePhone] [varchar] (30) NULL ,
	[SaveMark] [int] NULL DEFAULT (0) 
) ON [PRIMARY]
GO

ALTER TABLE [dbo].[act_ini_term] ADD CONSTRAINT [IX_act_ini_term] UNIQUE NONCLUSTERED ([TermYear], [TermNo]) ON [PRIMARY]
GO

ALTER TABLE [dbo].[act_ini_gradeclass] ADD CONSTRAINT [IX_act_ini_gradeclass] UNIQUE NONCLUSTERED ([GradeClassName]) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_school', '学校基本信息表', 'act_ini_school', 0, 0, '', 0, 0, 0, 0, 1, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_upunit', '主管单位设置表', 'act_ini_upunit', 0, 0, '', 0, 0, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_areamap', '行政区划表', 'act_ini_areamap', 0, 0, '', 0, 0, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_term', '学校时间/学期表', 'act_ini_term', 0, 0, '', 0, 0, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_speciality', '专业表', 'act_ini_speciality', 0, 0, '', 0, 0, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_int_Speciality_ClassType', '分班微类型', 'act_int_Speciality_ClassType', 0, 0, '', 0, 0, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_subject', '学科表', 'act_ini_subject', 0, 0, '', 0, 0, 0, 0, 7, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_subjectteam', '教研室学科表', 'act_ini_subjectteam', 0, 0, '', 0, 0, 0, 0, 8, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_classroom', '教室资源维护表', 'act_ini_classroom', 0, 0, '', 0, 0, 0, 0, 9, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_grade', '入学年级表', 'act_ini_grade', 0, 0, '', 0, 0, 0, 0, 10, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_gradeclass', '入学班级表', 'act_ini_gradeclass', 0, 0, '', 0, 0, 0, 0, 11, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_termclass', '学期分班表', 'act_ini_termclass', 0, 0, '', 0, 0, 0, 0, 12, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_gradecourse', '年级_专业课程表', 'act_ini_gradecourse', 0, 0, '', 0, 0, 0, 0, 13, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_classcourse', '班级课程表', 'act_ini_classcourse', 0, 0, '', 0, 0, 0, 0, 14, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_curriculum', '班级课程安排表', 'act_ini_curriculum', 0, 0, '', 0, 0, 0, 0, 15, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (0, 'act_ini_classassign', '学生入学分班表', 'act_ini_classassign', 0, 0, '', 0, 0, 0, 0, 16, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (1, 'SchoolID', '学校ID', 'SchoolID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (1, 'SchoolName', '学校名称', 'SchoolName', 3, 0, '', 1, 100, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (2, 'UpUnitID', '主管单位ID', 'UpUnitID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (2, 'UpUnitName', '主管单位名称', 'UpUnitName', 3, 0, '', 1, 100, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (3, 'AreaMapID', '行政区划ID', 'AreaMapID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (3, 'AreaMapParentID', '上级区划', 'AreaMapParentID', 7, 33, '0', 0, 10, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (3, 'AreaType', '区划类型', 'AreaType', 7, 34, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (3, 'AreaName', '区划名称', 'AreaName', 3, 0, '', 1, 50, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (3, 'SystemMark', '系统标记', 'SystemMark', 1, 0, '0', 1, 10, 0, 0, 5, 5, 5, 5, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'TermID', '学期ID', 'TermID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'TermYear', '学年度', 'TermYear', 1, 0, '0', 1, 10, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'TermNo', '学期序号', 'TermNo', 1, 0, '0', 1, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'TermTitle', '学期长解释名', 'TermTitle', 3, 0, '', 1, 50, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'TermShortTitle', '学期短解释名', 'TermShortTitle', 3, 0, '', 1, 20, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'CurrentSet', '当前学期标记', 'CurrentSet', 7, 32, '0', 0, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'WeekLearnDays', '周教学天数', 'WeekLearnDays', 1, 0, '5', 1, 10, 0, 0, 7, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'MorningCourses', '上午课堂数', 'MorningCourses', 1, 0, '4', 1, 10, 0, 0, 8, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'AfternoonCourses', '下午课堂数', 'AfternoonCourses', 1, 0, '3', 1, 10, 0, 0, 9, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (4, 'NightCourses', '晚上课堂数', 'NightCourses', 1, 0, '0', 1, 10, 0, 0, 10, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (5, 'SpecialityID', '专业ID', 'SpecialityID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (5, 'Speciality', '专业名称', 'Speciality', 3, 0, '', 1, 50, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (5, 'SpecialityCode', '专业代码', 'SpecialityCode', 3, 0, '', 1, 20, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (5, 'SpecialityTitle', '专业简称', 'SpecialityTitle', 3, 0, '', 1, 20, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (5, 'SchoolYears', '学制几年', 'SchoolYears', 1, 0, '3', 1, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (5, 'TeamID', '所属院系', 'TeamID', 7, 31, '0', 0, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (5, 'Memo', '注释', 'Memo', 3, 0, '', 1, 255, 0, 0, 7, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (6, 'ClassTypeID', '分班子类型ID', 'ClassTypeID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (6, 'ClassType', '分班子类型', 'ClassType', 3, 0, '', 1, 50, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (6, 'SpecialityID', '专业', 'SpecialityID', 7, 37, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (6, 'ClassTypeCode', '类型代码', 'ClassTypeCode', 3, 0, '', 1, 20, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (6, 'SystemMark', '系统属性', 'SystemMark', 7, 32, '0', 0, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (6, 'Memo', '注释', 'Memo', 3, 0, '', 1, 255, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (7, 'SubjectID', '学科ID', 'SubjectID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (7, 'Subject', '学科名称', 'Subject', 3, 0, '', 1, 50, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (7, 'SubjectCode', '学科代码', 'SubjectCode', 3, 0, '', 1, 20, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (7, 'SubjectType', '学科门类', 'SubjectType', 7, 16, '0', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (7, 'Period', '学时', 'Period', 1, 0, '0', 1, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (7, 'Credit', '学分', 'Credit', 2, 0, '0', 1, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (8, 'SubjectID', '学科ID', 'SubjectID', 7, 36, '0', 0, 10, 0, 1, 1, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (8, 'TeamID', '教研室ID', 'TeamID', 7, 31, '0', 0, 10, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (9, 'ClassRoomID', '教室ID', 'ClassRoomID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (9, 'ClassRoom', '教室标识', 'ClassRoom', 3, 0, '', 1, 50, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (9, 'Capacity', '容纳人数', 'Capacity', 1, 0, '0', 1, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (9, 'TeamID', '所属院系', 'TeamID', 7, 31, '0', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (9, 'ClassRoomType', '教室类别', 'ClassRoomType', 7, 20, '0', 0, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (9, 'UseMark', '可用标记', 'UseMark', 7, 32, '1', 0, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'GradeID', '入学年级ID', 'GradeID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'Grade', '年级名称', 'Grade', 3, 0, '', 1, 50, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'TermID', '入学学期', 'TermID', 7, 35, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'SpecialityID', '入学专业', 'SpecialityID', 7, 37, '0', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'GradeCode', '年级编码', 'GradeCode', 3, 0, '', 1, 20, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'ClassCount', '分班数', 'ClassCount', 1, 0, '0', 1, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'LeaderID', '年级组长', 'LeaderID', 7, 44, '0', 0, 10, 0, 0, 7, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (10, 'UseMark', '使用标记', 'UseMark', 7, 32, '1', 0, 10, 0, 0, 8, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (11, 'GradeClassID', '入学班级ID', 'GradeClassID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (11, 'GradeClassName', '入学班级名称', 'GradeClassName', 3, 0, '', 0, 50, 0, 1, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (11, 'GradeID', '入学年级', 'GradeID', 7, 39, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (11, 'UseMark', '使用标记', 'UseMark', 7, 32, '1', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (11, 'Memo', '注释', 'Memo', 3, 0, '', 1, 255, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (12, 'TermClassID', '学期分班ID', 'TermClassID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (12, 'TermClassName', '班级名称', 'TermClassName', 3, 0, '', 1, 50, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (12, 'TermID', '学期', 'TermID', 7, 35, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (12, 'GradeClassID', '入学班级', 'GradeClassID', 7, 40, '0', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (12, 'ClassNo', '分班编号', 'ClassNo', 1, 0, '0', 1, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (12, 'ClassTypeID', '班级微类型', 'ClassTypeID', 7, 38, '0', 0, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (12, 'UseMark', '使用标记', 'UseMark', 7, 32, '1', 0, 10, 0, 0, 7, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (13, 'GradeCourseID', '年级课程ID', 'GradeCourseID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (13, 'GradeID', '年级', 'GradeID', 7, 39, '0', 0, 10, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (13, 'TermID', '学期', 'TermID', 7, 35, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (13, 'SubjectID', '学科', 'SubjectID', 7, 36, '0', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (13, 'ClassTypeID', '选课班微类型', 'ClassTypeID', 7, 38, '0', 0, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (13, 'WeekPeriod', '周课时数', 'WeekPeriod', 1, 0, '0', 1, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (14, 'ClassCourseID', '班级课程ID', 'ClassCourseID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (14, 'GradeClassID', '年级班级', 'GradeClassID', 7, 40, '0', 0, 10, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (14, 'TermID', '学期', 'TermID', 7, 35, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (14, 'SubjectID', '学科', 'SubjectID', 7, 36, '0', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (14, 'TeacherID', '任课教师', 'TeacherID', 7, 44, '0', 0, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (14, 'ElectiveType', '选修类型', 'ElectiveType', 7, 25, '0', 0, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (14, 'ExamType', '考试类型', 'ExamType', 7, 28, '0', 0, 10, 0, 0, 7, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (15, 'TermID', '学期', 'TermID', 7, 35, '0', 0, 10, 1, 0, 1, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (15, 'GradeClassID', '班级', 'GradeClassID', 7, 40, '0', 0, 10, 1, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (15, 'SubjectID', '课程', 'SubjectID', 7, 36, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (15, 'ClassRoomID', '上课教室', 'ClassRoomID', 7, 43, '0', 0, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (15, 'DayOfWeek', '上课星期', 'DayOfWeek', 1, 0, '0', 0, 10, 1, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (15, 'LessonNo', '上课节次', 'LessonNo', 1, 0, '0', 0, 10, 1, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'AssignID', '入学ID', 'AssignID', 1, 0, '0', 0, 10, 1, 2, 1, 0, 5, 5, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'Name', '学生姓名', 'Name', 3, 0, '', 1, 20, 0, 0, 2, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'Sex', '性别', 'Sex', 7, 5, '0', 0, 10, 0, 0, 3, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'TotallScore', '入学总分', 'TotallScore', 1, 0, '0', 1, 10, 0, 0, 4, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'GradeID', '编入年级', 'GradeID', 7, 39, '0', 0, 10, 0, 0, 5, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'GradeClassID', '编入班级', 'GradeClassID', 7, 40, '0', 0, 10, 0, 0, 6, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'NoInClass', '班内编号', 'NoInClass', 1, 0, '0', 1, 10, 0, 0, 7, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'StudentNo', '学号', 'StudentNo', 3, 0, '', 1, 20, 0, 0, 8, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'UniCode', '统一编号', 'UniCode', 3, 0, '', 1, 20, 0, 0, 9, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'GradudateSchool', '毕业学校', 'GradudateSchool', 3, 0, '', 1, 100, 0, 0, 10, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'HomeAddress', '家庭住址', 'HomeAddress', 3, 0, '', 1, 200, 0, 0, 11, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'HomePostCode', '邮编', 'HomePostCode', 3, 0, '', 1, 10, 0, 0, 12, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (16, 'HomePhone', '联系电话', 'HomePhone', 3, 0, '', 1, 30, 0, 0, 13, 0, 0, 0, 0, '', '', '', '', 1);
INSERT INTO [dbo].[act_ini_properties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [DefaultValue], [AllowNull], [FieldLength], [PrimaryKey], [UniqueSet], [ShowOrder], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [SystemMark]) VALUES (8, 'SubjectTeamID', '教研室学科ID', 'SubjectTeamID', 1, 0, '0', 0, 10, 1, 2, 0, 5, 5, 5, 0, '', '', '', '', 1);
GO

INSERT INTO [dbo].[act_ini_school] ([SchoolName]) VALUES ('');
INSERT INTO [dbo].[act_ini_upunit] ([UpUnitName]) VALUES ('');
INSERT INTO [dbo].[act_ini_term] ([TermYear], [TermNo], [TermTitle], [TermShortTitle], [CurrentSet], [WeekLearnDays], [MorningCourses], [AfternoonCourses], [NightCourses]) VALUES (2026, 1, '2026-2027学年第1学期', '26/27年1期', 1, 5, 4, 3, 0);
GO

-- 4. News portal and resource library (infor, res): types and messages, one site root with one category, one resource category
CREATE TABLE [dbo].[act_infor_type] (
	[TypeID] [int] IDENTITY (1, 1) NOT NULL ,
	[TopTypeID] [int] NULL ,
	[TypeParentID] [int] NULL ,
	[Title] [varchar] (100) NULL ,
	[Description] [varchar] (500) NULL ,
	[PublishMark] [int] NULL ,
	[PassMark] [int] NULL ,
	[LinkMark] [int] NULL ,
	[ModUrl] [varchar] (255) NULL ,
	[PermitLevel] [int] NULL ,
	[ShowOrder] [int] NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

ALTER TABLE [dbo].[act_infor_type] ADD CONSTRAINT [IX_act_infor_type] UNIQUE NONCLUSTERED ([TypeParentID], [Title]) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_infor_msg] (
	[MsgID] [int] IDENTITY (1, 1) NOT NULL ,
	[TypeID] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[Content] [text] NULL ,
	[Author] [varchar] (50) NULL ,
	[PublishID] [int] NULL ,
	[CreateTime] [datetime] NULL ,
	[ModifyTime] [datetime] NULL ,
	[LinkMark] [int] NULL ,
	[FilePath] [varchar] (255) NULL ,
	[Focusing] [varchar] (255) NULL ,
	[PassMark] [int] NULL ,
	[BestMark] [int] NULL ,
	[DebateMark] [int] NULL ,
	[ViewTimes] [int] NULL ,
	[ShowOrder] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_res_type] (
	[TypeID] [int] IDENTITY (1, 1) NOT NULL ,
	[TypeParentID] [int] NULL ,
	[Title] [varchar] (100) NULL ,
	[Description] [varchar] (500) NULL ,
	[PublishMark] [int] NULL ,
	[PassMark] [int] NULL ,
	[LinkMark] [int] NULL ,
	[ModUrl] [varchar] (255) NULL ,
	[PermitLevel] [int] NULL ,
	[ShowOrder] [int] NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

ALTER TABLE [dbo].[act_res_type] ADD CONSTRAINT [IX_act_res_type] UNIQUE NONCLUSTERED ([TypeParentID], [Title]) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_res_msg] (
	[MsgID] [int] IDENTITY (1, 1) NOT NULL ,
	[TypeID] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[Content] [text] NULL ,
	[Author] [varchar] (50) NULL ,
	[PublishID] [int] NULL ,
	[CreateTime] [datetime] NULL ,
	[ModifyTime] [datetime] NULL ,
	[LinkMark] [int] NULL ,
	[FilePath] [varchar] (255) NULL ,
	[Focusing] [varchar] (255) NULL ,
	[PassMark] [int] NULL ,
	[BestMark] [int] NULL ,
	[DebateMark] [int] NULL ,
	[ViewTimes] [int] NULL ,
	[ShowOrder] [int] NULL ,
	[Description] [varchar] (1000) NULL ,
	[Evaluation] [varchar] (1000) NULL ,
	[ComeFrom] [varchar] (200) NULL ,
	[LanguageID] [int] NULL ,
	[EduCateID] [int] NULL ,
	[LeanerID] [int] NULL ,
	[GradeID] [int] NULL ,
	[ResTypeID] [int] NULL ,
	[FormatID] [int] NULL ,
	[Size] [int] NULL 
) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_infor_type] ([TopTypeID], [TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (1, -2, '学校网站', '学校网站的根栏目', 1, 1, 0, '', 1, 1, 1);
INSERT INTO [dbo].[act_infor_type] ([TopTypeID], [TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (1, 1, '学校新闻', '', 1, 1, 0, '', 1, 1, 0);
INSERT INTO [dbo].[act_res_type] ([TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (0, '教学资源', '', 1, 1, 0, '', 1, 1, 0);
GO

-- School
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4001, 'S1', '学校基本信息', '/prog/School/SchoolSetting.jsp', 4, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4002, 'S2', '主管单位', '/prog/School/UpUnit.jsp', 4, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4003, 'S3', '行政区划', '/prog/School/AreaMapList.jsp', 4, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4004, 'S4', '学期设置', '/prog/School/TermList.jsp', 4, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4005, 'S5', '专业', '/prog/School/SpecialityList.jsp', 4, '', 2, 1, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4006, 'S6', '分班微类型', '/prog/School/SpClassTypeList.jsp', 4, '', 2, 1, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4007, 'S7', '学科', '/prog/School/SubjectList.jsp', 4, '', 2, 1, 0, 0, 7);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4008, 'S8', '教研室学科', '/prog/School/SubjectTeamList.jsp', 4, '', 2, 1, 0, 0, 8);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4009, 'S9', '教室资源', '/prog/School/ClassRoomList.jsp', 4, '', 2, 1, 0, 0, 9);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4010, 'S10', '入学年级', '/prog/School/GradeList.jsp', 4, '', 2, 1, 0, 0, 10);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4011, 'S11', '入学班级', '/prog/School/GradeClassList.jsp', 4, '', 2, 1, 0, 0, 11);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4012, 'S12', '学期分班', '/prog/School/TermClassList.jsp', 4, '', 2, 1, 0, 0, 12);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4013, 'S13', '年级课程', '/prog/School/GradeCourseList.jsp', 4, '', 2, 1, 0, 0, 13);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4014, 'S14', '班级课程', '/prog/School/ClassCourseList.jsp', 4, '', 2, 1, 0, 0, 14);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4015, 'S15', '班级课表', '/prog/School/Curriculum.jsp', 4, '', 2, 1, 0, 0, 15);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4016, 'S16', '入学分班', '/prog/School/ClassAssignList.jsp', 4, '', 2, 1, 0, 0, 16);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (4017, 'S17', '数据表定义', '/prog/School/PropList.jsp', 4, '', 2, 1, 0, 0, 17);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4004, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4005, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4006, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4007, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4008, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4009, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4010, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4011, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4012, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4013, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4014, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4015, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4016, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 4017, 3);
-- Asset and TeachMedia: categories, items, lends, the modules' menu rows
CREATE TABLE [dbo].[act_asset_type] (
	[TypeID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentTypeID] [int] NULL ,
	[TypeName] [varchar] (100) NULL ,
	[TypeCode] [varchar] (50) NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_asset] (
	[AssetID] [int] IDENTITY (1, 1) NOT NULL ,
	[Code] [varchar] (50) NULL ,
	[Name] [varchar] (100) NULL ,
	[TypeID] [int] NULL ,
	[CreateDate] [datetime] NULL ,
	[FromPlace] [varchar] (100) NULL ,
	[Model] [varchar] (100) NULL ,
	[Amount] [int] NULL ,
	[Remain] [int] NULL ,
	[Price] [float] NULL ,
	[StateID] [int] NULL ,
	[Purchaser] [varchar] (50) NULL ,
	[Manager] [varchar] (50) NULL ,
	[Comment] [text] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_asset_lend] (
	[LendID] [int] IDENTITY (1, 1) NOT NULL ,
	[AssetID] [int] NULL ,
	[Lender] [varchar] (100) NULL ,
	[LendAmount] [int] NULL ,
	[UsingType] [int] NULL ,
	[LendDate] [datetime] NULL ,
	[ReturnAmount] [int] NULL ,
	[ReturnDate] [varchar] (20) NULL ,
	[Note] [text] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_teachmedia_type] (
	[TypeID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentTypeID] [int] NULL ,
	[TypeName] [varchar] (100) NULL ,
	[TypeCode] [varchar] (50) NULL ,
	[SystemMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_teachmedia] (
	[TeachMediaID] [int] IDENTITY (1, 1) NOT NULL ,
	[Code] [varchar] (50) NULL ,
	[Name] [varchar] (100) NULL ,
	[TypeID] [int] NULL ,
	[CreateDate] [datetime] NULL ,
	[FromPlace] [varchar] (100) NULL ,
	[Model] [varchar] (100) NULL ,
	[Amount] [int] NULL ,
	[Remain] [int] NULL ,
	[Price] [float] NULL ,
	[StateID] [int] NULL ,
	[Purchaser] [varchar] (50) NULL ,
	[Manager] [varchar] (50) NULL ,
	[Comment] [text] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_teachmedia_lend] (
	[LendID] [int] IDENTITY (1, 1) NOT NULL ,
	[TeachMediaID] [int] NULL ,
	[Lender] [varchar] (100) NULL ,
	[LendAmount] [int] NULL ,
	[UsingType] [int] NULL ,
	[LendDate] [datetime] NULL ,
	[ReturnAmount] [int] NULL ,
	[ReturnDate] [varchar] (20) NULL ,
	[Note] [text] NULL 
) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (5001, 'P1', '财产分类', '/prog/Asset/TypeList.jsp', 5, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (5002, 'P2', '财产登记', '/prog/Asset/AssetList.jsp', 5, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (5003, 'P3', '财产统计', '/prog/Asset/Statistic.jsp', 5, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (6001, 'M1', '媒体分类', '/prog/TeachMedia/TypeList.jsp', 6, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (6002, 'M2', '媒体登记', '/prog/TeachMedia/TeachMediaList.jsp', 6, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (6003, 'M3', '媒体统计', '/prog/TeachMedia/Statistic.jsp', 6, '', 2, 1, 0, 0, 3);
GO

INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 5001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 5002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 5003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 6001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 6002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 6003, 3);
-- document
CREATE TABLE [dbo].[act_document] (
	[DocumentID] [int] IDENTITY (1, 1) NOT NULL ,
	[ModuleID] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[TypeID] [int] NULL ,
	[PublishCode] [varchar] (100) NULL ,
	[ReceiveCode] [varchar] (100) NULL ,
	[Urgent] [int] NULL ,
	[Secret] [int] NULL ,
	[Thematic] [varchar] (200) NULL ,
	[ExecuteTeamID] [int] NULL ,
	[PublishUnit] [varchar] (200) NULL ,
	[SendTo] [varchar] (255) NULL ,
	[SendCopyTo] [varchar] (255) NULL ,
	[SendSecretTo] [varchar] (255) NULL ,
	[Copys] [int] NULL ,
	[Notes] [varchar] (255) NULL ,
	[Folder] [varchar] (50) NULL ,
	[CurrentPhaseID] [int] NULL ,
	[PublishTime] [datetime] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_doccontent] (
	[ContentID] [int] IDENTITY (1, 1) NOT NULL ,
	[DocumentID] [int] NULL ,
	[Content] [text] NULL ,
	[CreateTime] [datetime] NULL ,
	[Author] [varchar] (50) NULL ,
	[Version] [varchar] (10) NULL ,
	[CurrentMark] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_docuser] (
	[DocUserID] [int] IDENTITY (1, 1) NOT NULL ,
	[DocumentID] [int] NULL ,
	[SenderID] [int] NULL ,
	[TeamID] [int] NULL ,
	[UserID] [int] NULL ,
	[PhaseID] [int] NULL ,
	[Opinion] [varchar] (1000) NULL ,
	[SentTime] [datetime] NULL ,
	[ReadTime] [datetime] NULL ,
	[DoneTime] [datetime] NULL ,
	[DoneMark] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_doctype] (
	[TypeID] [int] IDENTITY (1, 1) NOT NULL ,
	[TypeName] [varchar] (100) NULL ,
	[TypeCode] [varchar] (50) NULL ,
	[TypeTeamID] [int] NULL ,
	[Unit] [varchar] (100) NULL ,
	[PublishType] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_docmodule] (
	[ModuleID] [int] IDENTITY (1, 1) NOT NULL ,
	[ModuleName] [varchar] (100) NULL ,
	[ModuleTeamID] [int] NULL ,
	[Description] [varchar] (255) NULL ,
	[ModuleTypeID] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_docmodule_user] (
	[ModuleID] [int] NULL ,
	[UserID] [int] NULL ,
	[PhaseID] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_docphase] (
	[PhaseID] [int] NOT NULL ,
	[PhaseName] [varchar] (50) NULL 
) ON [PRIMARY]
GO
ALTER TABLE [dbo].[act_docmodule] ADD CONSTRAINT [IX_act_docmodule] UNIQUE NONCLUSTERED ([ModuleName]) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (0, '拟稿');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (1, '核稿');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (2, '会签');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (3, '审稿');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (4, '审核');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (5, '影印');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (6, '校对');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (9, '封发');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (20, '归档');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (30, '登录');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (31, '拟办');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (32, '批办');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (33, '阅办');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (40, '归档');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (50, '发起');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (51, '审批');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (52, '实施');
INSERT INTO [dbo].[act_docphase] ([PhaseID], [PhaseName]) VALUES (60, '任务结束');
GO

INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (7003, 'D3', '文号管理', '/prog/document/TypeList.jsp', 7, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (7004, 'D4', '流转模块', '/prog/document/ModuleList.jsp', 7, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (7005, 'D5', '拟稿', '/prog/document/DocumentCreate.jsp', 7, '', 2, 1, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (7006, 'D6', '我的公文', '/prog/document/DocumentDesk.jsp', 7, '', 2, 1, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (7007, 'D7', '公文选项', '/prog/document/DocumentOption.jsp', 7, '', 2, 1, 0, 0, 7);
GO

INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 7003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 7004, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 7005, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 7006, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 7007, 3);
-- personal (address book, calendar, favourites, messages, home-school messages, SMS)
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14001, 'O1', '通讯录', '/prog/personal/AddressBookList.jsp', 14, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14002, 'O2', '个人资料', '/prog/personal/UserRegInforUpdate.jsp', 14, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14003, 'O3', '个人日程', '/prog/personal/CalendarView.jsp', 14, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14004, 'O4', '日程列表', '/prog/personal/CalendarList.jsp', 14, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14005, 'O5', '收藏夹', '/prog/personal/FavoriteList.jsp', 14, '', 2, 1, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14006, 'O6', '站内短信', '/prog/message/MessageList.jsp', 14, '', 2, 1, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14007, 'O7', '家校通', '/prog/personal/HomeMsgRecvList.jsp', 14, '', 2, 1, 0, 0, 7);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (14008, 'O8', '手机短信', '/prog/personal/MobileMsgSave.jsp', 14, '', 2, 1, 0, 0, 8);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14004, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14005, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14006, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14007, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 14008, 3);
-- Student
CREATE TABLE [dbo].[act_student_base] (
	[StudentID] [int] IDENTITY (1, 1) NOT NULL ,
	[StudentNo] [varchar] (20) NULL DEFAULT ('') ,
	[UniCode] [varchar] (30) NULL DEFAULT ('') ,
	[Name] [varchar] (50) NULL DEFAULT ('') ,
	[Sex] [int] NOT NULL DEFAULT (0) ,
	[Birthday] [datetime] NULL ,
	[GradeID] [int] NOT NULL DEFAULT (0) ,
	[GradeClassID] [int] NOT NULL DEFAULT (0) ,
	[NoInClass] [varchar] (10) NULL DEFAULT ('') ,
	[EnterSchoolType] [int] NULL DEFAULT (0) ,
	[Status] [int] NULL DEFAULT (0) ,
	[GraduateFrom] [varchar] (100) NULL DEFAULT ('') ,
	[HomeAddress] [varchar] (200) NULL DEFAULT ('') ,
	[HomePostCode] [varchar] (10) NULL DEFAULT ('') ,
	[HomePhone] [varchar] (30) NULL DEFAULT ('') ,
	[ProviderPhone] [varchar] (30) NULL DEFAULT ('') ,
	[Photo] [varchar] (150) NULL DEFAULT ('') ,
	[UseMark] [int] NOT NULL DEFAULT (0) 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_student_resume] (
	[resumeID] [int] IDENTITY (1, 1) NOT NULL ,
	[StudentID] [int] NOT NULL ,
	[Period] [varchar] (50) NULL DEFAULT ('') ,
	[School] [varchar] (100) NULL DEFAULT ('') ,
	[Witness] [varchar] (50) NULL DEFAULT ('') 
) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (0, 'base', '基本信息', 'base', 0, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 0, 1, 1);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'StudentID', '学生ID', 'StudentID', 1, 0, 0, 5, 5, 5, '', '', '', '', 2, '', 0, 11, 0, 1);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'StudentNo', '学号', 'StudentNo', 3, 0, 0, 0, 0, 0, '', '', '', '', 1, '', 1, 20, 1, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'UniCode', '统一编号', 'UniCode', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 30, 2, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Name', '姓名', 'Name', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 50, 3, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Sex', '性别', 'Sex', 7, 5, 0, 0, 0, 0, '', '', '', '', 0, '0', 0, 11, 4, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Birthday', '出生日期', 'Birthday', 5, 0, 0, 3, 3, 0, '', '', '', '', 0, '', 1, 20, 5, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'GradeID', '年级', 'GradeID', 7, 39, 0, 0, 0, 0, '', '', '', '', 0, '0', 0, 11, 6, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'GradeClassID', '所在班级', 'GradeClassID', 7, 40, 0, 0, 0, 0, '', '', '', '', 0, '0', 0, 11, 7, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'NoInClass', '班内序号', 'NoInClass', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 10, 8, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'EnterSchoolType', '入学方式', 'EnterSchoolType', 1, 0, 0, 0, 0, 0, '', '', '', '', 0, '0', 1, 11, 9, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Status', '学籍状态', 'Status', 1, 0, 0, 0, 0, 0, '', '', '', '', 0, '0', 1, 11, 10, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'GraduateFrom', '毕业学校', 'GraduateFrom', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 100, 11, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'HomeAddress', '家庭住址', 'HomeAddress', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 200, 12, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'HomePostCode', '邮政编码', 'HomePostCode', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 10, 13, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'HomePhone', '家庭电话', 'HomePhone', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 30, 14, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'ProviderPhone', '家长手机', 'ProviderPhone', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 30, 15, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Photo', '照片', 'Photo', 6, 0, 0, 0, 0, 5, '', '', '', '', 0, '', 1, 150, 16, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'UseMark', '正式库', 'UseMark', 7, 32, 0, 5, 5, 5, '', '', '', '', 0, '1', 0, 11, 17, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (0, 'resume', '学习简历', 'resume', 2, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 0, 2, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (20, 'resumeID', '学习简历ID', 'resumeID', 1, 0, 0, 5, 5, 5, '', '', '', '', 2, '', 0, 11, 0, 1);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (20, 'StudentID', '学生ID', 'StudentID', 1, 0, 0, 5, 5, 5, '', '', '', '', 3, '', 0, 11, 1, 1);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (20, 'Period', '起止年月', 'Period', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 50, 2, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (20, 'School', '学校', 'School', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 100, 3, 0);
INSERT INTO [dbo].[act_studentproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (20, 'Witness', '证明人', 'Witness', 3, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 50, 4, 0);
GO

INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3001, 'H1', '学籍结构', '/prog/Student/TableList.jsp', 3, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3002, 'H2', '学籍录入', '/prog/Student/StudentCreate.jsp', 3, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3003, 'H3', '批量录入', '/prog/Student/StudentBatchCreate.jsp', 3, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3004, 'H4', '学籍维护', '/prog/Student/StudentBatchUpdate.jsp', 3, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3005, 'H5', '学籍查询', '/prog/Student/StudentQuery.jsp', 3, '', 2, 1, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3006, 'H6', '导入导出', '/prog/Student/StudentTransform.jsp', 3, '', 2, 1, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (3007, 'H7', '学籍统计', '/prog/Student/StudentStat.jsp', 3, '', 2, 1, 0, 0, 7);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3004, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3005, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3006, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 3007, 3);
-- infor: news portal (comments, category users, areas, sites, templates, surveys, adverts), main site, categories, menu
CREATE TABLE [dbo].[act_infor_debate] (
	[DebateID] [int] IDENTITY (1, 1) NOT NULL ,
	[TopTypeID] [int] NULL ,
	[MsgID] [int] NULL ,
	[Content] [text] NULL ,
	[UserID] [int] NULL ,
	[AliasName] [varchar] (50) NULL ,
	[UserEmail] [varchar] (100) NULL ,
	[UserHost] [varchar] (100) NULL ,
	[PublishTime] [datetime] NULL ,
	[EvalLevel] [int] NULL ,
	[HideMark] [int] NULL ,
	[AuditMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_infor_typeuser] (
	[TypeID] [int] NULL ,
	[UserID] [int] NULL ,
	[AdminMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_infor_area] (
	[TopTypeID] [int] NULL ,
	[AreaName] [varchar] (50) NULL ,
	[TypeID] [int] NULL ,
	[ShowOrder] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_infor_site] (
	[SiteID] [int] IDENTITY (0, 1) NOT NULL ,
	[TopTypeID] [int] NULL ,
	[FolderID] [int] NULL ,
	[Title] [varchar] (100) NULL ,
	[Path] [varchar] (100) NULL ,
	[ModuleName] [varchar] (100) NULL ,
	[HostName] [varchar] (100) NULL ,
	[Port] [int] NULL ,
	[WebAppDir] [varchar] (255) NULL ,
	[ShowOrder] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_infor_module] (
	[ProgID] [int] IDENTITY (1, 1) NOT NULL ,
	[ModuleName] [varchar] (100) NULL ,
	[ModulePath] [varchar] (255) NULL ,
	[ProgName] [varchar] (100) NULL ,
	[Type] [int] NULL ,
	[ProgFile] [varchar] (255) NULL ,
	[IconFile1] [varchar] (255) NULL ,
	[IconFile2] [varchar] (255) NULL ,
	[Comment] [varchar] (500) NULL ,
	[ShowOrder] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_survey] (
	[SurveyID] [int] IDENTITY (1, 1) NOT NULL ,
	[TopTypeID] [int] NULL ,
	[SurveyMark] [varchar] (50) NULL ,
	[SurveyName] [varchar] (200) NULL ,
	[SurveyContent] [text] NULL ,
	[PublishTime] [datetime] NULL ,
	[AutherName] [varchar] (50) NULL ,
	[PublishID] [int] NULL ,
	[StartTime] [datetime] NULL ,
	[EndTime] [datetime] NULL ,
	[StatusMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_survey_answer] (
	[AnswerID] [int] IDENTITY (1, 1) NOT NULL ,
	[SurveyID] [int] NULL ,
	[AnswerName] [varchar] (200) NULL ,
	[AnswerResult] [int] NULL DEFAULT (0)
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_advertisement] (
	[AdID] [int] IDENTITY (1, 1) NOT NULL ,
	[AdUrl] [varchar] (255) NULL ,
	[AdImage] [varchar] (255) NULL ,
	[AdOdds] [int] NULL ,
	[ShowTimes] [int] NULL DEFAULT (0),
	[VisitTimes] [int] NULL DEFAULT (0),
	[StatusMark] [int] NULL 
) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_infor_site] ([TopTypeID], [FolderID], [Title], [Path], [ModuleName], [HostName], [Port], [WebAppDir], [ShowOrder]) VALUES (1, 0, '学校网站', '', '默认模板', '', 0, '', 1);
INSERT INTO [dbo].[act_infor_type] ([TopTypeID], [TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (1, 1, '通知公告', '', 1, 0, 0, '', 1, 2, 0);
INSERT INTO [dbo].[act_infor_type] ([TopTypeID], [TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (1, 1, '教学科研', '', 1, 1, 0, '', 1, 3, 0);
INSERT INTO [dbo].[act_survey] ([TopTypeID], [SurveyMark], [SurveyName], [SurveyContent], [PublishTime], [AutherName], [PublishID], [StartTime], [EndTime], [StatusMark]) VALUES (1, 'main', '您对学校网站满意吗？', '', '2026-01-01 00:00:00', '系统管理员', 1, '2026-01-01 00:00:00', '2026-01-01 00:00:00', 1);
INSERT INTO [dbo].[act_survey_answer] ([SurveyID], [AnswerName], [AnswerResult]) VALUES (1, '满意', 0);
INSERT INTO [dbo].[act_survey_answer] ([SurveyID], [AnswerName], [AnswerResult]) VALUES (1, '一般', 0);
INSERT INTO [dbo].[act_survey_answer] ([SurveyID], [AnswerName], [AnswerResult]) VALUES (1, '不满意', 0);
INSERT INTO [dbo].[act_advertisement] ([AdUrl], [AdImage], [AdOdds], [ShowTimes], [VisitTimes], [StatusMark]) VALUES ('http://www.example.com/', '/prog/infor/publish/images/ad1.gif', 3, 0, 0, 1);
INSERT INTO [dbo].[act_advertisement] ([AdUrl], [AdImage], [AdOdds], [ShowTimes], [VisitTimes], [StatusMark]) VALUES ('http://www.example.org/', '/prog/infor/publish/images/ad2.gif', 1, 0, 0, 1);
INSERT INTO [dbo].[act_teamuser] ([TeamID], [UserID], [MainMark], [AdminMark]) VALUES (8, 1, 0, 0);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12001, 'N1', '信息发布', '/prog/infor/admin/MsgList.jsp?TypeID=1', 12, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12002, 'N2', '栏目管理', '/prog/infor/admin/TypeList.jsp?TypeParentID=1', 12, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12003, 'N3', '信息审核', '/prog/infor/admin/MsgPass.jsp', 12, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12004, 'N4', '板块设置', '/prog/infor/admin/AreaList.jsp?TopTypeID=1', 12, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12005, 'N5', '论坛管理', '/prog/infor/admin/DebateList.jsp?TopTypeID=1', 12, '', 2, 1, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12006, 'N6', '调查设置', '/prog/infor/admin/SurveyList.jsp?TopTypeID=1', 12, '', 2, 1, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12007, 'N7', '统计分析', '/prog/infor/admin/Statistic.jsp?MsgTopTypeID=1', 12, '', 2, 1, 0, 0, 7);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12008, 'N8', '图片设置', '/prog/infor/admin/IconUpdate.jsp', 12, '', 2, 1, 0, 0, 8);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12004, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12005, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12006, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12007, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12008, 3);
GO

-- archives, learning, EduResource
CREATE TABLE [dbo].[act_archives] (
	[ArchivesID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentID] [int] NULL ,
	[UserID] [int] NULL ,
	[TeamID] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[Content] [text] NULL ,
	[KeyWord] [varchar] (200) NULL ,
	[Folder] [varchar] (255) NULL ,
	[CreateTime] [datetime] NULL ,
	[UpdateTime] [datetime] NULL ,
	[FolderMark] [int] NULL ,
	[RecordMark] [int] NULL DEFAULT (0) ,
	[PublishMark] [int] NULL ,
	[ShareMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_learning] (
	[LearningID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentID] [int] NULL ,
	[UserID] [int] NULL ,
	[TeamID] [int] NULL ,
	[Title] [varchar] (200) NULL ,
	[Content] [text] NULL ,
	[KeyWord] [varchar] (200) NULL ,
	[Folder] [varchar] (255) NULL ,
	[CreateTime] [datetime] NULL ,
	[UpdateTime] [datetime] NULL ,
	[FolderMark] [int] NULL ,
	[RecordMark] [int] NULL DEFAULT (0) ,
	[PublishMark] [int] NULL ,
	[ShareMark] [int] NULL 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_vod] (
	[MediaID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentID] [int] NULL ,
	[Author] [varchar] (50) NULL ,
	[Title] [varchar] (200) NULL ,
	[Description] [text] NULL ,
	[TotalTime] [varchar] (20) NULL ,
	[KeyWord] [varchar] (200) NULL ,
	[FilePath] [varchar] (255) NULL ,
	[CreateTime] [datetime] NULL ,
	[FolderMark] [int] NULL ,
	[PublishMark] [int] NULL 
) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (11001, 'F1', '个人文档', '/prog/Archives/ArchivesList.jsp?TeamID=0', 11, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (11002, 'F2', '文档统计', '/prog/Archives/Statistic.jsp', 11, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (16001, 'L1', '学习小组', '/prog/learning/LearningTeam.jsp', 16, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (16002, 'L2', '虚拟班级', '/prog/learning/VirtualClassList.jsp', 16, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (17001, 'V1', '视频点播库', '/prog/EduResource/VODList.jsp', 17, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 11001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 11002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 16001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 16002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 17001, 3);
GO

-- res
CREATE TABLE [dbo].[act_res_area] (
	[AreaName] [varchar] (50) NULL ,
	[TypeID] [int] NULL ,
	[ShowOrder] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_res_debate] (
	[DebateID] [int] IDENTITY (1, 1) NOT NULL ,
	[MsgID] [int] NULL ,
	[Content] [text] NULL ,
	[UserID] [int] NULL ,
	[AliasName] [varchar] (50) NULL ,
	[UserEmail] [varchar] (100) NULL ,
	[UserHost] [varchar] (100) NULL ,
	[PublishTime] [datetime] NULL ,
	[EvalLevel] [int] NULL ,
	[HideMark] [int] NULL ,
	[AuditMark] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_res_typeuser] (
	[TypeID] [int] NULL ,
	[UserID] [int] NULL ,
	[AdminMark] [int] NULL 
) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_res_Format] (
	[FormatID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentID] [int] NULL ,
	[Name] [varchar] (50) NULL 
) ON [PRIMARY]
GO
ALTER TABLE [dbo].[act_res_Format] ADD CONSTRAINT [IX_act_res_Format] UNIQUE NONCLUSTERED ([ParentID], [Name]) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_res_Grade] (
	[GradeID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentID] [int] NULL ,
	[Name] [varchar] (50) NULL 
) ON [PRIMARY]
GO
ALTER TABLE [dbo].[act_res_Grade] ADD CONSTRAINT [IX_act_res_Grade] UNIQUE NONCLUSTERED ([ParentID], [Name]) ON [PRIMARY]
GO
CREATE TABLE [dbo].[act_res_Restype] (
	[ResTypeID] [int] IDENTITY (1, 1) NOT NULL ,
	[ParentID] [int] NULL ,
	[Name] [varchar] (50) NULL 
) ON [PRIMARY]
GO
ALTER TABLE [dbo].[act_res_Restype] ADD CONSTRAINT [IX_act_res_Restype] UNIQUE NONCLUSTERED ([ParentID], [Name]) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_res_type] ([TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (0, '语文', '', 1, 1, 0, '', 1, 2, 0);
INSERT INTO [dbo].[act_res_type] ([TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (0, '数学', '', 1, 0, 0, '', 1, 3, 0);
INSERT INTO [dbo].[act_res_type] ([TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (0, '英语', '', 1, 1, 0, '', 3, 4, 0);
INSERT INTO [dbo].[act_res_type] ([TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (2, '古诗文', '', 1, 1, 0, '', 1, 1, 0);
INSERT INTO [dbo].[act_res_Format] ([ParentID], [Name]) VALUES (0, '文本');
INSERT INTO [dbo].[act_res_Format] ([ParentID], [Name]) VALUES (0, '图片');
INSERT INTO [dbo].[act_res_Format] ([ParentID], [Name]) VALUES (0, '音视频');
INSERT INTO [dbo].[act_res_Format] ([ParentID], [Name]) VALUES (1, 'Word文档');
INSERT INTO [dbo].[act_res_Format] ([ParentID], [Name]) VALUES (1, 'PDF文档');
INSERT INTO [dbo].[act_res_Format] ([ParentID], [Name]) VALUES (2, 'JPG图片');
INSERT INTO [dbo].[act_res_Format] ([ParentID], [Name]) VALUES (3, 'MP4视频');
INSERT INTO [dbo].[act_res_Grade] ([ParentID], [Name]) VALUES (0, '小学');
INSERT INTO [dbo].[act_res_Grade] ([ParentID], [Name]) VALUES (0, '初中');
INSERT INTO [dbo].[act_res_Grade] ([ParentID], [Name]) VALUES (0, '高中');
INSERT INTO [dbo].[act_res_Grade] ([ParentID], [Name]) VALUES (1, '一年级');
INSERT INTO [dbo].[act_res_Grade] ([ParentID], [Name]) VALUES (2, '初一');
INSERT INTO [dbo].[act_res_Grade] ([ParentID], [Name]) VALUES (3, '高一');
INSERT INTO [dbo].[act_res_Restype] ([ParentID], [Name]) VALUES (0, '教案');
INSERT INTO [dbo].[act_res_Restype] ([ParentID], [Name]) VALUES (0, '课件');
INSERT INTO [dbo].[act_res_Restype] ([ParentID], [Name]) VALUES (0, '试题');
INSERT INTO [dbo].[act_res_Restype] ([ParentID], [Name]) VALUES (0, '素材');
INSERT INTO [dbo].[act_res_Restype] ([ParentID], [Name]) VALUES (3, '单元测试');
INSERT INTO [dbo].[act_res_Restype] ([ParentID], [Name]) VALUES (3, '期末试卷');
INSERT INTO [dbo].[act_res_area] ([AreaName], [TypeID], [ShowOrder]) VALUES ('推荐资源', 2, 0);
INSERT INTO [dbo].[act_res_area] ([AreaName], [TypeID], [ShowOrder]) VALUES ('推荐资源', 3, 1);
INSERT INTO [dbo].[act_teamuser] ([TeamID], [UserID], [MainMark], [AdminMark]) VALUES (9, 1, 0, 0);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13001, 'R1', '资源分类', '/prog/res/admin/TypeList.jsp', 13, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13002, 'R2', '资源管理', '/prog/res/admin/MsgList.jsp', 13, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13003, 'R3', '评论管理', '/prog/res/admin/DebateList.jsp', 13, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13004, 'R4', '资源格式', '/prog/res/admin/FormatList.jsp', 13, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13005, 'R5', '适用年级', '/prog/res/admin/GradeList.jsp', 13, '', 2, 1, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13006, 'R6', '资源类型', '/prog/res/admin/ResTypeList.jsp', 13, '', 2, 1, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13007, 'R7', '板块设置', '/prog/res/admin/AreaList.jsp', 13, '', 2, 1, 0, 0, 7);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13008, 'R8', '统计分析', '/prog/res/admin/Statistic.jsp', 13, '', 2, 1, 0, 0, 8);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13009, 'R9', '门户图片', '/prog/res/admin/IconUpdate.jsp', 13, '', 2, 1, 0, 0, 9);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13010, 'R10', '资源门户', '/prog/res/publish/TypeView.jsp', 13, '', 2, 1, 0, 0, 10);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13011, 'R11', '资源检索', '/prog/res/publish/search_keyword.jsp', 13, '', 2, 1, 0, 0, 11);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13004, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13005, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13006, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13007, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13008, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13009, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13010, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 13011, 3);
-- mail: web mail menu leaf (the POP3 account rows live in the core table act_mail_pop3)
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (15001, 'E1', '我的邮件', '/prog/Mail/WebPopServlet', 15, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 15001, 3);
-- Employee: the staff record tables (base, salary, resume) and their metadata rows, the module's menu rows
CREATE TABLE [dbo].[act_employee_base] (
	[EmployeeID] [int] IDENTITY (1, 1) NOT NULL ,
	[PersonalCode] [varchar] (20) NULL DEFAULT ('') ,
	[Name] [varchar] (50) NULL DEFAULT ('') ,
	[Sex] [int] NOT NULL DEFAULT (0) ,
	[Department] [int] NOT NULL DEFAULT (0) ,
	[Birthday] [datetime] NULL ,
	[IDCard] [varchar] (20) NULL DEFAULT ('') ,
	[EngageState] [int] NULL DEFAULT (0) ,
	[EngageType] [int] NULL DEFAULT (0) ,
	[HireMark] [int] NOT NULL DEFAULT (0) ,
	[Photo] [varchar] (150) NULL DEFAULT ('') 
) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_employee_income] (
	[EmployeeID] [int] NOT NULL ,
	[BaseSalary] [float] NULL DEFAULT (0) ,
	[Allowance] [float] NULL DEFAULT (0) ,
	[UpdateDate] [datetime] NULL ,
	[Recorder] [int] NOT NULL DEFAULT (0) 
) ON [PRIMARY]
GO

ALTER TABLE [dbo].[act_employee_income] ADD CONSTRAINT [IX_act_employee_income] UNIQUE NONCLUSTERED ([EmployeeID]) ON [PRIMARY]
GO

CREATE TABLE [dbo].[act_employee_resume] (
	[resumeID] [int] IDENTITY (1, 1) NOT NULL ,
	[EmployeeID] [int] NOT NULL ,
	[StartDate] [datetime] NULL ,
	[Unit] [varchar] (100) NULL DEFAULT ('') ,
	[Post] [varchar] (50) NULL DEFAULT ('') 
) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (0, 'base', '基本信息', 'base', 0, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 0, 1, 1);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'EmployeeID', '职员ID', 'EmployeeID', 1, 0, 0, 5, 5, 5, '', '', '', '', 2, '', 0, 11, 0, 1);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'PersonalCode', '职员编号', 'PersonalCode', 3, 0, 0, 1, 1, 0, '', '', '', '', 1, '', 1, 20, 1, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Name', '姓名', 'Name', 3, 0, 0, 1, 1, 0, '', '', '', '', 0, '', 1, 50, 2, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Sex', '性别', 'Sex', 7, 5, 0, 4, 4, 0, '', '', '', '', 0, '0', 0, 11, 3, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Department', '所在部门', 'Department', 7, 31, 0, 4, 4, 0, '', '', '', '', 0, '0', 0, 11, 4, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Birthday', '出生日期', 'Birthday', 5, 0, 0, 3, 3, 0, '', '', '', '', 0, '', 1, 20, 5, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'IDCard', '身份证号', 'IDCard', 3, 0, 0, 1, 1, 0, '', '', '', '', 0, '', 1, 20, 6, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'EngageState', '任职状态', 'EngageState', 1, 0, 0, 1, 1, 0, '', '', '', '', 0, '0', 1, 11, 7, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'EngageType', '聘用形式', 'EngageType', 1, 0, 0, 1, 1, 0, '', '', '', '', 0, '0', 1, 11, 8, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'HireMark', '正式库', 'HireMark', 7, 32, 0, 4, 4, 5, '', '', '', '', 0, '1', 0, 11, 9, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (1, 'Photo', '照片', 'Photo', 6, 0, 0, 0, 0, 5, '', '', '', '', 0, '', 1, 150, 10, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (0, 'income', '工资情况', 'income', 1, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 0, 2, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (13, 'EmployeeID', '职员ID', 'EmployeeID', 1, 0, 0, 5, 5, 5, '', '', '', '', 3, '', 0, 11, 0, 1);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (13, 'BaseSalary', '基本工资', 'BaseSalary', 2, 0, 0, 1, 1, 0, '', '', '', '', 0, '0', 1, 11, 1, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (13, 'Allowance', '津贴', 'Allowance', 2, 0, 0, 1, 1, 0, '', '', '', '', 0, '0', 1, 11, 2, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (13, 'UpdateDate', '调整日期', 'UpdateDate', 5, 0, 6, 3, 5, 0, '', '', '', '', 0, 'SystemTime', 1, 20, 3, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (13, 'Recorder', '录入人', 'Recorder', 7, 42, 6, 4, 5, 5, '', '', '', '', 0, 'LogUserID', 0, 11, 4, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (0, 'resume', '工作简历', 'resume', 2, 0, 0, 0, 0, 0, '', '', '', '', 0, '', 1, 0, 3, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (19, 'resumeID', '工作简历ID', 'resumeID', 1, 0, 0, 5, 5, 5, '', '', '', '', 2, '', 0, 11, 0, 1);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (19, 'EmployeeID', '职员ID', 'EmployeeID', 1, 0, 0, 5, 5, 5, '', '', '', '', 3, '', 0, 11, 1, 1);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (19, 'StartDate', '起始日期', 'StartDate', 5, 0, 0, 3, 3, 0, '', '', '', '', 0, '', 1, 20, 2, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (19, 'Unit', '工作单位', 'Unit', 3, 0, 0, 1, 1, 0, '', '', '', '', 0, '', 1, 100, 3, 0);
INSERT INTO [dbo].[act_employeeproperties] ([FieldParentID], [FieldCode], [FieldLabel], [FieldName], [FieldType], [IndexID], [ShowType], [CreateType], [UpdateType], [QueryType], [ShowProp], [CreateProp], [UpdateProp], [QueryProp], [ValueType], [DefaultValue], [AllowNull], [FieldLength], [ShowOrder], [SystemMark]) VALUES (19, 'Post', '职务', 'Post', 3, 0, 0, 1, 1, 0, '', '', '', '', 0, '', 1, 50, 4, 0);
GO

INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2001, 'G1', '档案结构', '/prog/Employee/TableList.jsp', 2, '', 2, 1, 0, 0, 1);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2002, 'G2', '新建档案', '/prog/Employee/EmployeeCreate.jsp', 2, '', 2, 1, 0, 0, 2);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2003, 'G3', '职员列表', '/prog/Employee/EmployeeBatchUpdate.jsp', 2, '', 2, 1, 0, 0, 3);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2004, 'G4', '批量录入', '/prog/Employee/EmployeeBatchCreate.jsp', 2, '', 2, 1, 0, 0, 4);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2005, 'G5', '档案查询', '/prog/Employee/EmployeeQuery.jsp', 2, '', 2, 1, 0, 0, 5);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2006, 'G6', '导入导出', '/prog/Employee/EmployeeTransform.jsp', 2, '', 2, 1, 0, 0, 6);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2007, 'G7', '人数统计', '/prog/Employee/EmployeeStat.jsp', 2, '', 2, 1, 0, 0, 7);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (2008, 'G8', '工资列表', '/prog/Employee/IncomeList.jsp', 2, '', 2, 1, 0, 0, 8);
GO

INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2001, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2002, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2003, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2004, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2005, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2006, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2007, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 2008, 3);
-- portal: sites, templates, Resin hosts, personal home pages
CREATE TABLE [dbo].[act_homepage] (
	[HomePageID] [int] IDENTITY (1, 1) NOT NULL ,
	[HomePageParentID] [int] NULL ,
	[Title] [varchar] (100) NULL ,
	[UserID] [int] NULL ,
	[Path] [varchar] (100) NULL ,
	[IndexFile] [varchar] (100) NULL ,
	[ViewTimes] [int] NULL DEFAULT (0),
	[PublicVote] [int] NULL DEFAULT (0),
	[ExpertVote] [int] NULL DEFAULT (0),
	[IconFile] [varchar] (100) NULL ,
	[PublishMark] [int] NULL ,
	[ShowOrder] [int] NULL ,
	[TypeID] [int] NULL 
) ON [PRIMARY]
GO

INSERT INTO [dbo].[act_infor_module] ([ModuleName], [ModulePath], [ProgName], [Type], [ProgFile], [IconFile1], [IconFile2], [Comment], [ShowOrder]) VALUES ('默认模板', '/files/infor/module/style0/', '首页', 0, 'index.jsp', 'mod0_1.gif', 'mod0_2.gif', '站点首页', 1);
INSERT INTO [dbo].[act_infor_module] ([ModuleName], [ModulePath], [ProgName], [Type], [ProgFile], [IconFile1], [IconFile2], [Comment], [ShowOrder]) VALUES ('默认模板', '/files/infor/module/style0/', '栏目页', 1, 'TypeView.jsp', 'mod0_1.gif', 'mod0_2.gif', '栏目的信息和子栏目', 2);
INSERT INTO [dbo].[act_infor_module] ([ModuleName], [ModulePath], [ProgName], [Type], [ProgFile], [IconFile1], [IconFile2], [Comment], [ShowOrder]) VALUES ('默认模板', '/files/infor/module/style0/', '栏目更多页', 2, 'TypeMore.jsp', 'mod0_1.gif', 'mod0_2.gif', '子栏目分页列表', 3);
INSERT INTO [dbo].[act_infor_module] ([ModuleName], [ModulePath], [ProgName], [Type], [ProgFile], [IconFile1], [IconFile2], [Comment], [ShowOrder]) VALUES ('默认模板', '/files/infor/module/style0/', '内容页', 3, 'MsgView.jsp', 'mod0_1.gif', 'mod0_2.gif', '信息内容', 4);
INSERT INTO [dbo].[act_infor_module] ([ModuleName], [ModulePath], [ProgName], [Type], [ProgFile], [IconFile1], [IconFile2], [Comment], [ShowOrder]) VALUES ('默认模板', '/files/infor/module/style0/', '更多内容页', 4, 'MsgMore.jsp', 'mod0_1.gif', 'mod0_2.gif', '信息分页列表和搜索', 5);
INSERT INTO [dbo].[act_infor_module] ([ModuleName], [ModulePath], [ProgName], [Type], [ProgFile], [IconFile1], [IconFile2], [Comment], [ShowOrder]) VALUES ('默认模板', '/files/infor/module/style0/', '论坛', 9, 'DebateList.jsp', 'mod0_1.gif', 'mod0_2.gif', '评论', 6);
INSERT INTO [dbo].[act_infor_module] ([ModuleName], [ModulePath], [ProgName], [Type], [ProgFile], [IconFile1], [IconFile2], [Comment], [ShowOrder]) VALUES ('默认模板', '/files/infor/module/style0/', '图片', 99, 'images', 'mod0_1.gif', 'mod0_2.gif', '图片文件夹', 7);
INSERT INTO [dbo].[act_infor_type] ([TopTypeID], [TypeParentID], [Title], [Description], [PublishMark], [PassMark], [LinkMark], [ModUrl], [PermitLevel], [ShowOrder], [SystemMark]) VALUES (1, 1, '友情链接', '', 1, 1, 0, '', 1, 9, 0);
INSERT INTO [dbo].[act_infor_msg] ([TypeID], [Title], [Content], [Author], [PublishID], [CreateTime], [ModifyTime], [LinkMark], [FilePath], [Focusing], [PassMark], [BestMark], [DebateMark], [ViewTimes], [ShowOrder]) VALUES (2, '新学期开学典礼隆重举行', '<p>九月一日上午，全校师生在操场举行新学期开学典礼。</p>', '系统管理员', 1, '2026-09-01 08:00:00', '2026-09-01 08:00:00', 0, '', '', 1, 1, 1, 0, 1);
INSERT INTO [dbo].[act_infor_msg] ([TypeID], [Title], [Content], [Author], [PublishID], [CreateTime], [ModifyTime], [LinkMark], [FilePath], [Focusing], [PassMark], [BestMark], [DebateMark], [ViewTimes], [ShowOrder]) VALUES (2, '秋季运动会报名开始', '<p>各班请于本周五前上报参赛名单。</p>', '系统管理员', 1, '2026-09-01 08:00:00', '2026-09-01 08:00:00', 0, '', '', 1, 0, 1, 0, 2);
INSERT INTO [dbo].[act_infor_msg] ([TypeID], [Title], [Content], [Author], [PublishID], [CreateTime], [ModifyTime], [LinkMark], [FilePath], [Focusing], [PassMark], [BestMark], [DebateMark], [ViewTimes], [ShowOrder]) VALUES (5, '示例链接', 'http://www.example.com/', '系统管理员', 1, '2026-09-01 08:00:00', '2026-09-01 08:00:00', 1, '', '', 1, 0, 1, 0, 3);
INSERT INTO [dbo].[act_homepage] ([HomePageParentID], [Title], [UserID], [Path], [IndexFile], [ViewTimes], [PublicVote], [ExpertVote], [IconFile], [PublishMark], [ShowOrder], [TypeID]) VALUES (0, '教师主页', 0, '', '', 0, 0, 0, '', 1, 1, 0);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12009, 'N9', '模板管理', '/prog/infor/admin/ModuleList.jsp', 12, '', 2, 1, 0, 0, 9);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12010, 'N10', '站点管理', '/prog/infor/admin/SiteList.jsp', 12, '', 2, 1, 0, 0, 10);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12011, 'N11', '虚拟主机', '/prog/infor/admin/ResinConfList.jsp', 12, '', 2, 1, 0, 0, 11);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12012, 'N12', '个人主页管理', '/prog/HomePage/admin/HomePageList.jsp', 12, '', 2, 1, 0, 0, 12);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12013, 'N13', '我的主页', '/prog/HomePage/myHomePageFiles.jsp', 12, '', 2, 1, 0, 0, 13);
-- the site tree and the resource category tree open under the menu (Limitation 1: the children come from ModuleProgPath); their codes are those their tree pages check
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (12014, 'N1', '站点导航', '', 12, '/prog/infor/admin/sitexmltree.jsp', 2, 0, 1, 0, 14);
INSERT INTO [dbo].[act_sysmodule] ([ModuleID], [ModuleCode], [ModuleName], [ModuleUrl], [ModuleParentID], [ModuleProgPath], [ModuleLevel], [EndMark], [Limitation], [ModuleBelong], [ModuleShowOrder]) VALUES (13012, 'R2', '资源导航', '', 13, '/prog/res/admin/xmltree.jsp?TypeParentID=0', 2, 0, 1, 0, 12);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12009, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12010, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12011, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12012, 3);
INSERT INTO [dbo].[act_userpermission] ([UserID], [ModuleID], [Level]) VALUES (1, 12013, 3);
GO
